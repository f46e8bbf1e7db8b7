/*
 * Reads server packets from a stream and applies them to shared static game state in GameScreen,
 * Config and TradeState. handleAction reads a common header, looks up the acting actor and
 * dispatches on an action code, mostly to add screen effects or statuses. loadMapObjects rebuilds
 * the actor list from a counted record list. handleShopAction branches on a sub-action code to
 * build shop and badge dialogs or drive a TradeState. Fields are read strictly in wire order, and
 * some packets depend on earlier ones: action 2 needs the panel made by action 1, and trade type 1
 * needs the instance made by type 0.
 */
package app.game;

/**
 * Lớp chứa logic xử lý các gói tin (message) nhận được từ server. Mỗi phương
 * thức tương ứng với một loại gói tin riêng, bên trong sẽ đọc dữ liệu từ gói
 * và cập nhật trạng thái game hoặc giao diện tương ứng.
 */
public final class PacketHandler extends AbstractHandler {
  /**
   * Xử lý các hành động (action) của nhân vật dựa trên dữ liệu trong gói tin.
   *
   * @param msg gói tin chứa thông tin hành động
   */
  public final void handleAction(NetMessage msg) {
    // Each branch must read exactly the fields the server wrote for its action, in order. Any
    // exception is caught at the end and printed, and state already changed before it stays
    // changed.
    try {
      // Every action starts with the same header: code, actor id, actor type, and an extra short
      // that several branches pass on as the last argument of addEffect or addStatus.
      final byte action = msg.reader().readByte();
      final short actorId = msg.reader().readShort();
      final byte actorType = msg.reader().readByte();
      final short extra = msg.reader().readShort();
      Actor2 actor;
      // A missing or inactive actor ends the handler, except for actions 16 to 18, which act on
      // every type-0 actor and never use the looked-up actor. For example, action 5 for an unknown
      // id returns before its target fields are read.
      if ((actor = Actor2.find((int) actorId, actorType)) == null || actor.isInactive()) {
        if (action < 16 || action > 18) {
          return;
        }
      }
      // Codes with no case match nothing and return without reading further fields.
      switch (action) {
        case 0:
          // Only the local player's own action changes screen state and inventory effects; the
          // effect below is added for any actor.
          if (actor == GameScreen.player) {
            // If the screen is already in state 13, it is set again with 0; otherwise a player
            // mode of 20 moves it to state 19.
            if (GameScreen.state == 13) {
              GameScreen.setState(13, 0);
            } else if (GameScreen.player.mode == 20) {
              GameScreen.setState(19, 0);
            }

            Actor item = null;
            // For each inventory item of category 3 whose mode matches the player's mode, every
            // effect of type TYPE_SPECIAL is set to state 4. Other items and effects are left as
            // they are.
            for (int i = 0; i < Player.inventory.size(); ++i) {
              if ((item = (Actor) Player.inventory.get(i)).category == 3
                      && item.mode == GameScreen.player.mode) {
                for (int j = 0; j < item.effects
                        .size(); ++j) {
                  if (((Effect) item.effects
                          .get(j)).type == Effect.TYPE_SPECIAL) {
                    ((Effect) item.effects
                            .get(j)).state = 4;
                  }
                }
              }
            }
          }
          GameScreen.addEffect((short) 28, 0, actor.x, actor.y, actor.id,
                  actor.type, (byte) actor.direction, actor);
          return;
        case 1:
          // The main view is shown only when the player is the actor and the item or shop dialog
          // is current.
          if (actor == GameScreen.player) {
            if (Config.currentDialog == Config.itemDialog
                    || Config.currentDialog == Config.shopDialog) {
              Config.mainView.show();
            }
          }
          // Unlike most actions, this one plays an animation on the actor instead of adding a
          // screen effect.
          actor.playAnimation((byte) 3, (short) 165, (short) 0);
          return;
        case 2:
          // Toạ độ ô được đổi sang pixel (mỗi ô 24 px)
          final short tileX = (short) (msg.reader().readShort() * 24);
          final short tileY = (short) (msg.reader().readShort() * 24);
          actor.x = tileX;
          actor.y = tileY;
          // The header's extra value is passed as the third animation argument.
          actor.playAnimation((byte) 3, (short) 17, extra);
          return;
        case 3:
          if (actor != null) {
            GameScreen.addEffect((short) 46, 0, actor.x, actor.y,
                    actor.id, actor.type, (byte) actor.direction, actor);
          }
          return;
        case 4:
          // Actions 4 and 5 read a target id and type after the header. The effect starts at the
          // actor's position, is aimed at the target, and receives extra as its final argument.
          final short targetId1 = msg.reader().readShort();
          final short targetType1 = msg.reader().readByte();
          GameScreen.addEffect((short) 96, 0, actor.x, actor.y,
                  targetId1, (byte) targetType1, (byte) actor.direction, actor,
                  extra);
          return;
        case 5:
          final short targetId2 = msg.reader().readShort();
          final short targetType2 = msg.reader().readByte();
          GameScreen.addEffect((short) 97, 0, actor.x, actor.y,
                  targetId2, (byte) targetType2, (byte) actor.direction, actor,
                  extra);
          return;
        case 6:
          final short targetId3 = msg.reader().readShort();
          // The second field is used as the actor type for the lookup. The effect is placed at the
          // found actor, but finishAction runs on the acting actor whether or not the lookup
          // succeeds.
          final byte dbId = msg.reader().readByte();
          Actor2 act;
          if ((act = Actor2.find((int) targetId3, dbId)) != null) {
            GameScreen.addEffect((short) 101, 0,
                    act.x, act.y, act.id, act.type,
                    (byte) 0, actor);
          }
          actor.finishAction();
          return;
        case 7:
          GameScreen.addEffect((short) 101, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0,
                  actor);
          return;
        case 8:
          // Actions 8 and 9 read one byte and pass it as the effect's second argument, where other
          // actions pass 0.
          final byte frame8 = msg.reader().readByte();
          GameScreen.addEffect((short) 104, frame8,
                  actor.x, actor.y, actor.id, actor.type,
                  (byte) 0, actor);
          return;
        case 9:
          final byte frame9 = msg.reader().readByte();
          GameScreen.addEffect((short) 105, frame9,
                  actor.x, actor.y, actor.id, actor.type,
                  (byte) 0, actor);
          return;
        case 10:
          GameScreen.addEffect((short) 106, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0,
                  actor);
          return;
        case 11:
          // This overload is given 0 for target id and type instead of the actor's own.
          GameScreen.addEffect((short) 115, 0, actor.x,
                  actor.y, 0, (byte) 0, actor);
          return;
        case 12:
          // Actions 12 and 13 read a target id, its type and a code that selects the frame for
          // effect 127. For example, code 182 gives frame 2 here and 12 in action 13. Code 611
          // gives 24 in both. Unlisted codes keep the defaults of 0 and 10.
          final short music1 = msg.reader().readShort();
          final short musicType1 = msg.reader().readByte();
          final short conSong = msg.reader().readShort();
          byte frameV = 0;
          if (conSong == 180) {
            frameV = 0;
          } else if (conSong == 181) {
            frameV = 1;
          } else if (conSong == 182) {
            frameV = 2;
          } else if (conSong == 193) {
            frameV = 3;
          } else if (conSong == 233) {
            frameV = 4;
          } else if (conSong == 234) {
            frameV = 5;
          } else if (conSong == 235) {
            frameV = 6;
          } else if (conSong == 577) {
            frameV = 7;
          } else if (conSong == 611) {
            frameV = 24;
          }
          new StringBuffer("con song >>>").append(conSong).append(" frame ")
                  .append(frameV).toString();
          GameScreen.addEffect((short) 127, frameV, actor.x,
                  actor.y, music1, (byte) musicType1, (byte) 0, actor);
          return;
        case 13:
          final short music2 = msg.reader().readShort();
          final short musicType2 = msg.reader().readByte();
          final short conSong2 = msg.reader().readShort();
          byte frameV2 = 10;
          if (conSong2 == 180) {
            frameV2 = 10;
          } else if (conSong2 == 181) {
            frameV2 = 11;
          } else if (conSong2 == 182) {
            frameV2 = 12;
          } else if (conSong2 == 193) {
            frameV2 = 13;
          } else if (conSong2 == 233) {
            frameV2 = 14;
          } else if (conSong2 == 234) {
            frameV2 = 15;
          } else if (conSong2 == 235) {
            frameV2 = 16;
          } else if (conSong2 == 577) {
            frameV2 = 17;
          } else if (conSong2 == 611) {
            frameV2 = 24;
          }
          new StringBuffer("con song fali >>>").append(conSong2)
                  .append(" frame ").append(frameV2).toString();
          GameScreen.addEffect((short) 127, frameV2, actor.x,
                  actor.y, music2, (byte) musicType2, (byte) 0, actor);
          return;
        case 14:
          // Actions 14 and 15 pass the header's id and type as read, rather than the fields of the
          // found actor.
          GameScreen.addEffect((short) 130, 0, actor.x,
                  actor.y, actorId, actorType, (byte) 0, actor, extra);
          return;
        case 15:
          GameScreen.addEffect((short) 131, 0, actor.x,
                  actor.y, actorId, actorType, (byte) 0, actor, extra);
          return;
        case 16:
          // Every type-0 actor with no clan, or with a clan whose id differs from the value read,
          // gets status 1 and effect 149. Both receive extra.
          final short mapiD = msg.reader().readShort();
          for (int i2 = 0; i2 < GameScreen.actors.size(); ++i2) {
            final Actor2 e;
            if ((e = (Actor2) GameScreen.actors.get(i2)).type == 0) {
              if (e.clan == null
                      || mapiD != e.clan.id) {
                e.addStatus((short) 1, extra);
                GameScreen.addEffect((short) 149, 0, e.x,
                        e.y, e.id, e.type, (byte) 0, e, extra);
              }
            }
          }
          return;
        case 17:
          // The same actors as in action 16 get effect 151 with extra and effect 150 with extra
          // divided by 10. The division is integer division, so 95 becomes 9.
          final short mapiD2 = msg.reader().readShort();
          for (int i3 = 0; i3 < GameScreen.actors.size(); ++i3) {
            final Actor2 e2;
            if ((e2 = (Actor2) GameScreen.actors.get(i3)).type == 0) {
              if (e2.clan == null
                      || e2.clan.id != mapiD2) {
                GameScreen.addEffect((short) 151, 0, e2.x,
                        e2.y, e2.id, e2.type, (byte) 0, e2, extra);
                GameScreen.addEffect((short) 150, 0, e2.x,
                        e2.y, e2.id, e2.type, (byte) 0, e2, extra / 10);
              }
            }
          }
          return;
        case 18:
          // Only type-0 actors whose clan id equals the value read are affected: they get effect
          // 151 with frame 1 and status 11. Clanless actors are skipped.
          final short mapiD3 = msg.reader().readShort();
          for (int i4 = 0; i4 < GameScreen.actors.size(); ++i4) {
            final Actor2 e3;
            if ((e3 = (Actor2) GameScreen.actors.get(i4)).type == 0) {
              if (e3.clan != null) {
                if (e3.clan.id == mapiD3) {
                  GameScreen.addEffect((short) 151, 1, e3.x,
                          e3.y, e3.id, e3.type, (byte) 0, e3, extra);
                  e3.addStatus((short) 11, extra);
                }
              }
            }
          }
          return;
        case 19:
          // The first effect has no owner actor and sits half the actor's height above its y; for
          // example, y 200 and height 52 give 174.
          GameScreen.addEffect((short) 80, 0, actor.x,
                  actor.y - actor.height / 2, (byte) 0,
                  (Actor2) null);
          GameScreen.addEffect((short) 152, 0, actor.x,
                  actor.y, actorId, actorType, (byte) 0, actor,
                  extra / 10);
          return;
        case 20:
          // Actions 20, 23 and 25 show the main view whenever the item or shop dialog is current,
          // whether or not the actor is the player, unlike action 1.
          if (Config.currentDialog == Config.itemDialog
                  || Config.currentDialog == Config.shopDialog) {
            Config.mainView.show();
          }
          GameScreen.addEffect((short) 153, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0, actor);
          return;
        case 21:
          GameScreen.addEffect((short) 156, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0, actor,
                  extra);
          return;
        case 22:
          GameScreen.addEffect((short) 159, 0, actor.x,
                  actor.y, actor.id, actor.type,
                  (byte) actor.direction, actor);
          return;
        case 23:
          if (Config.currentDialog == Config.itemDialog
                  || Config.currentDialog == Config.shopDialog) {
            Config.mainView.show();
          }
          GameScreen.addEffect((short) 158, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0, actor);
          return;
        case 24:
          GameScreen.addEffect((short) 162, 0, actor.x,
                  actor.y - 2, actor.id, actor.type, (byte) 0,
                  actor);
          return;
        case 25:
          if (Config.currentDialog == Config.itemDialog
                  || Config.currentDialog == Config.shopDialog) {
            Config.mainView.show();
          }
          GameScreen.addEffect((short) 178, 0, actor.x,
                  actor.y, actor.id, actor.type, (byte) 0, actor);
          return;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Tải danh sách đối tượng bản đồ (ví dụ: NPC, quái, v.v.) từ gói tin
   * và tạo các đối tượng tương ứng trên bản đồ.
   *
   * @param msg gói tin chứa thông tin đối tượng bản đồ
   */
  public static void loadMapObjects(NetMessage msg) {
    // Actors are cleared before any reads, so a packet that fails midway leaves only the objects
    // read before the failure.
    GameScreen.clearActors();
    try {
      short[] colorRegion;
      byte region;
      Monster tmp;
      // The count is a signed byte, so only 0 to 127 objects can be sent; a negative count adds
      // nothing.
      final int count = msg.reader().readByte();
      boolean cameraset = false;
      for (int i = 0; i < count; ++i) {
        final short id = msg.reader().readShort();
        final String typeObj = msg.reader().readUTF();
        final String icon = msg.reader().readUTF();
        final String name = msg.reader().readUTF();
        final short x = msg.reader().readShort();
        final short y = msg.reader().readShort();
        // An hp value of 98 also marks the object the camera focuses on below.
        final byte hp = msg.reader().readByte();
        final byte lv = msg.reader().readByte();
        final byte pk = msg.reader().readByte();
        final byte flag = msg.reader().readByte();
        final byte ani = msg.reader().readByte();
        tmp = new Monster(typeObj, icon, id, x, y, pk,
                flag, ani);
        tmp.hp = hp;
        tmp.name = name;
        tmp.level = lv;
        // Look type 0 is followed by two look bytes. Any other value is followed by sprite id and
        // frame shorts, a fixed 26x52 size (100 wide when zoneType is 4) and a color-region list.
        if (ani == 0) {
          tmp.setLook((byte) msg.reader().readByte(), msg
                  .reader().readByte());
        } else {
          tmp.setSpriteId(msg.reader().readShort());
          tmp.setSpriteFrame(msg.reader().readShort());
          tmp.height = 52;
          tmp.width = 26;
          if (GameData.zoneType == 4) {
            tmp.width = 100;
          }
          // A length byte comes first, and every slot starts at -1. Each slot then has a flag
          // byte, and only flag 1 is followed by a color short. For example, length 3 with flags
          // 1, 0, 1 yields c0, -1, c2 and reads two shorts.
          colorRegion = new short[msg.reader().readByte()];
          byte len = (byte) colorRegion.length;
          for (int kx = 0; kx < len; ++kx) {
            colorRegion[kx] = -1;
          }
          for (int j = 0; j < len; ++j) {
            region = msg.reader().readByte();
            if (region != 1) {
              continue;
            }
            colorRegion[j] = msg.reader().readShort();
          }
          tmp.setColorRegions(colorRegion);
        }
        // Objects built here are not selectable and are marked as coming from the server.
        tmp.selectable = false;
        tmp.fromServer = true;
        GameScreen.addActor(tmp);
        tmp.refresh();
        // The camera is focused once per packet, at the first object with hp 98; later matches do
        // not refocus it.
        if (hp == 98 && !cameraset) {
          Camera.getInstance().focus();
          cameraset = true;
        }
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  /**
   * Xử lý logic liên quan đến cửa hàng huy hiệu dựa trên gói tin từ server.
   *
   * @param msg gói tin liên quan đến thao tác cửa hàng
   */
  public static void handleShopAction(NetMessage msg) {
    EntityList vec1;
    try {
      // Sub-action 0 opens the shop list, 1 opens the badge panel, 2 uses an icon on that panel,
      // and 3 opens or updates the trade state. Other codes read nothing more.
      final byte action0 = msg.reader().readByte();
      new StringBuffer("Shop huy hieu action = ").append(action0).toString();
      byte effCount;
      if (action0 == 0) {
        // After the title and entry count, each entry carries an id, name, description, icon, note
        // and a counted list of effect pairs, each a type byte and a value short.
        final String title2 = msg.reader().readUTF();
        short num = msg.reader().readShort();
        EntityList vec3 = new EntityList();
        for (int i = 0; i < num; ++i) {
          final short idpotion1 = msg.reader().readShort();
          final String namePotion1 = msg.reader().readUTF();
          final String descriont = msg.reader().readUTF();
          final short iconMax1 = msg.reader().readShort();
          final String noteStar = msg.reader().readUTF();
          final PotionData potion = new PotionData(idpotion1,
                  iconMax1, namePotion1, descriont, (short) 0);
          effCount = msg.reader().readByte();
          for (int k = 0; k < effCount; ++k) {
            final byte typeEff1 = msg.reader().readByte();
            final short numberEff1 = msg.reader().readShort();
            potion.addEffect((short) typeEff1, numberEff1,
                    Effect.GROUP_DEFAULT, (byte) 1);
          }
          // An empty note adds no info line.
          if (noteStar.length() > 0) {
            potion.setInfo(noteStar, (byte) 5);
          }
          // The cost line uses price when it is positive, otherwise secondPrice; with both at 0,
          // no line is added. For example, price 0 and secondPrice 50 gives the label, 50 and the
          // second currency name.
          if (potion.price > 0) {
            potion.addInfo((new StringBuffer())
                    .append(Strings.costLabel)
                    .append(" ")
                    .append(potion.price)
                    .append(" ")
                    .append(Strings.currencyName)
                    .toString(),
                    (byte) 5);
          } else if (potion.secondPrice > 0) {
            potion.addInfo((new StringBuffer())
                    .append(Strings.costLabel)
                    .append(" ")
                    .append(potion.secondPrice)
                    .append(" ")
                    .append(Strings.secondCurrencyName)
                    .toString(),
                    (byte) 5);
          }
          vec3.add(potion);
        }
        ShopDialog dialog;
        // Each packet replaces Config.shopDialog with a new modal dialog holding one ShopDialog.
        // Content, selection, parent and state are set before open is called.
        Config.shopDialog = new Dialog(Locale.windowWidth, (byte) 0);
        vec1 = new EntityList();
        Config.shopDialog.modal = true;
        Config.menuBar.setMode((byte) 1);
        (dialog = new ShopDialog(title2, vec3, (byte) 107,
                Locale.windowWidth)).showHeader = false;
        vec1.add(dialog);
        Config.shopDialog.setContent(vec1);
        Config.shopDialog.selectedIndex = 0;
        Config.shopDialog.setParent(Config.mainView);
        Config.shopDialog.state = 1;
        Config.shopDialog.open();
      } else if (action0 == 1) {
        final short num2 = msg.reader().readShort();
        final EntityList vec4 = new EntityList();
        for (int i = 0; i < num2; ++i) {
          final short itemid = msg.reader().readShort();
          final String itemName = msg.reader().readUTF();
          final String info = msg.reader().readUTF();
          final short iconMax2 = msg.reader().readShort();
          Actor item;
          // An in-use flag of 1 adds the in-use label and sets inUse; any other value builds a
          // plain item.
          if ((byte) msg.reader().readByte() == 1) {
            (item = new EquipItem(itemid, iconMax2,
                    itemName, info)).addInfo(Strings.inUseLabel, (byte) 1);
            item.inUse = 1;
          } else {
            item = new EquipItem(itemid, iconMax2,
                    itemName, info);
          }
          effCount = (byte) msg.reader().readByte();
          for (int u = 0; u < effCount; ++u) {
            final byte typeEff2 = msg.reader().readByte();
            final short numberEff2 = msg.reader().readShort();
            item.addEffect((short) typeEff2, numberEff2,
                    Effect.GROUP_DEFAULT, (byte) 1);
          }
          vec4.add(item);
        }

        Config.shopDialog = new Dialog(Locale.windowWidth, (byte) 0);
        vec1 = new EntityList();
        Config.shopDialog.modal = true;
        // The panel is kept in Config.statsPanel so that later sub-action 2 packets can reach it.
        // This dialog's parent is the character view rather than the main view.
        Config.statsPanel = new PlayerStats(
                Strings.badgeTitle, vec4, (byte) 6, Locale.windowWidth);
        Config.statsPanel.init();

        vec1.add(Config.statsPanel);
        Config.shopDialog.setContent(vec1);
        Config.shopDialog.selectedIndex = 0;

        Config.shopDialog.setParent(Config.characterView);
        Config.shopDialog.state = 1;
        Config.shopDialog.open();
      } else if (action0 == 2) {
        final short idSend = msg.reader().readShort();
        new StringBuffer("action use idIcon ").append(idSend).toString();
        // Config.statsPanel must have been set by an earlier sub-action 1 packet; otherwise this
        // call throws and the catch prints it.
        Config.statsPanel.useIcon(idSend);
      } else if (action0 == 3) {
        // Type 0 builds a new TradeState around a potion and shows it over the main view. Type 1
        // updates that same instance, so it needs a prior type 0.
        final byte type = msg.reader().readByte();
        new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
        if (type == 0) {
          final short idIcon = msg.reader().readShort();
          final short num3 = msg.reader().readShort();
          final byte catIcon = msg.reader().readByte();
          final short iconMax3 = msg.reader().readShort();
          new StringBuffer("id num cat icon = ").append(idIcon).append(" , ").append(num3).append(" , ").append(catIcon)
                  .append(" , ").append(iconMax3).toString();
          final PotionData potion = new PotionData(catIcon, idIcon, num3,
                  false);
          potion.maxIcon = iconMax3;
          (TradeState.instance = new TradeState()).item = potion;
          TradeState.instance.show(Config.mainView);
        } else if (type == 1) {
          // Chat is unlocked and the remaining coin count stored before the reward id is read. An
          // id of -1 means no reward and ends the packet; any other id is followed by a type byte.
          // Both paths set state 1 and reset tick to 0.
          ChatWindow.locked = false;
          TradeState.instance.item.coinsLeft = msg.reader().readShort();
          final short idIcon2 = msg.reader().readShort();
          new StringBuffer("xu hanh trinh con lai = ").append(TradeState.instance.item.coinsLeft)
                  .toString();
          if (idIcon2 == -1) {
            TradeState.instance.hasReward = false;
            TradeState.instance.state = 1;
            TradeState.instance.tick = 0;
          } else {
            final byte type2 = msg.reader().readByte();
            final PotionData potLast = new PotionData(type2,
                    (short) -1, idIcon2, "", (byte) 0);
            new StringBuffer("potionNhan type ").append(type).append(" icon ")
                    .append(idIcon2).toString();
            TradeState.instance.reward = potLast;
            TradeState.instance.hasReward = true;
            TradeState.instance.state = 1;
            TradeState.instance.tick = 0;
          }
        }
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
