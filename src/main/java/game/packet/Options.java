/*
 * Decodes server packets that drive client visuals and panels: actor actions that start effects,
 * the object list for the current map, and shop, badge and trade panels. Each method reads fields
 * from packet.input() in a fixed order, so that order must match what the sender writes; a
 * mismatch shifts every later field. Results are not returned but written into shared static state
 * on GameScreen, GameClient, Player2 and TradeSession. Any exception while reading is caught and
 * printed, and whatever was applied before it stays in place.
 */
package game.packet;

public final class Options
  extends BaseHandler
{
  /**
   * Reads a four-field header (action, actor id, kind, param), then any fields that only that
   * action carries, and dispatches on action. Most branches add a GameScreen effect at the actor's
   * position, and several pass param on to the effect.
   */
  public final void handleActorAction(Packet2 packet)
  {
    try
    {
      byte action = packet.input().readByte();
      short id = packet.input().readShort();
      byte kind = packet.input().readByte();
      short param = packet.input().readShort();
      

      Actor2 me;
      

      // actions 16..18 work on all players and do not need the actor
      if (((me = Actor2.find(id, kind)) == null || me.isRemoved()) && (action < 16 || action > 18)) {
        return;
      }
      switch (action)
      {
      case 0: 
        // The menu changes and the inventory pass below happen only when the actor is the local
        // player; the effect after the block is added for any actor.
        if (me == GameScreen.player)
        {
          if (GameScreen.menuId == 13) {
            GameScreen.openMenu(13, 0);
          } else if (GameScreen.player.classId == 20) {
            GameScreen.openMenu(19, 0);
          }
          // For category 3 items whose classId matches the player's, every option of
          // Defaults.specialType gets state 4. Items for other classes are left alone.
          for (int i = 0; i < Player2.inventory.size(); i++)
          {
            Item item = (Item)Player2.inventory.get(i);
            

            if (item.category == 3)
            {
              if (item.classId == GameScreen.player.classId) {
                for (int j = 0; j < item.options.size(); j++)
                {
                  Defaults def = (Defaults)item.options.get(j);
                  

                  if (def.type == Defaults.specialType) {
                    def.state = 4;
                  }
                }
              }
            }
          }
        }
        GameScreen.addEffect((short)28, 0, me.x, me.y, me.id, me.kind, (byte)me.direction, me);
        
        break;
      case 1: 
        // Dialog and shop screens are closed only when the local player is the actor.
        if ((me == GameScreen.player) && ((GameClient.currentScreen == GameClient.dialogScreen) || (GameClient.currentScreen == GameClient.shopScreen))) {
          GameClient.mainScreen.show();
        }
        me.setAction((byte)3, (short)165, (short)0);
        break;
      case 2: 
        // Coordinates arrive in units of 24, so 5 becomes 120. The short cast wraps for inputs
        // above 1365, since 1366 * 24 = 32784.
        short x = (short)(packet.input().readShort() * 24);
        short y = (short)(packet.input().readShort() * 24);
        me.x = x;
        me.y = y;
        me.setAction((byte)3, (short)17, param);
        break;
      case 3: 
        if (me == null) break;
        GameScreen.addEffect((short)46, 0, me.x, me.y, me.id, me.kind, (byte)me.direction, me);
        break;
      case 4: 
      {
        // An extra item id and parameter are read and passed where other branches pass the actor's
        // id and kind.
        short id_item = packet.input().readShort();
        byte Item_Parameter = packet.input().readByte();
        GameScreen.addEffect((short)96, 0, me.x, me.y, id_item, 
          Item_Parameter, (byte)me.direction, me, param);
        break;
      }
      case 5: 
      {
        short id_item = packet.input().readShort();
        byte Item_Parameter = packet.input().readByte();
        GameScreen.addEffect((short)97, 0, me.x, me.y, id_item, 
          Item_Parameter, (byte)me.direction, me, param);
        break;
      }
      case 6: 
        // A second actor is read as the target. Its effect is added only if it is found, but
        // me.stopAction() runs either way.
        short id2 = packet.input().readShort();
        byte kind2 = packet.input().readByte();
        Actor2 target = null;
        if ((target = Actor2.find(id2, kind2)) != null)
        {
          GameScreen.addEffect((short)101, 0, target.x, target.y, 
            target.id, target.kind, (byte)0, me);
        }
        me.stopAction();
        break;
      case 7: 
        GameScreen.addEffect((short)101, 0, me.x, me.y, 
          me.id, me.kind, (byte)0, me);
        break;
      case 8: 
      {
        // The extra byte becomes the effect's second argument, where most branches pass 0.
        byte type = packet.input().readByte();
        GameScreen.addEffect((short)104, type, me.x, me.y, 
          me.id, me.kind, (byte)0, me);
        break;
      }
      case 9: 
      {
        byte type = packet.input().readByte();
        GameScreen.addEffect((short)105, type, me.x, me.y, 
          me.id, me.kind, (byte)0, me);
        break;
      }
      case 10: 
        GameScreen.addEffect((short)106, 0, me.x, me.y, 
          me.id, me.kind, (byte)0, me);
        break;
      case 11: 
        GameScreen.addEffect((short)115, 0, me.x, me.y, 0, (byte)0, me);
        
        break;
      case 12: 
        short seekid = packet.input().readShort();
        byte idHitSakura = packet.input().readByte();
        short id_song = packet.input().readShort();
        // song id to effect frame
        byte idx = 0;
        if (id_song == 180) {
          idx = 0;
        } else if (id_song == 181) {
          idx = 1;
        } else if (id_song == 182) {
          idx = 2;
        } else if (id_song == 193) {
          idx = 3;
        } else if (id_song == 233) {
          idx = 4;
        } else if (id_song == 234) {
          idx = 5;
        } else if (id_song == 235) {
          idx = 6;
        } else if (id_song == 577) {
          idx = 7;
        } else if (id_song == 611) {
          idx = 24;
        }
        new StringBuffer("con song >>>").append(id_song).append(" frame ").append(idx).toString();
        GameScreen.addEffect((short)127, idx, me.x, me.y, seekid, idHitSakura, (byte)0, me);
        
        break;
      case 13: 
        short seekid_fail = packet.input().readShort();
        byte idHitSakura_fail = packet.input().readByte();
        short id_song_fail = packet.input().readShort();
        // The failure variant adds 10 to each index (180 gives 10, 577 gives 17). Id 611 still
        // gives 24, and unknown ids default to 10.
        byte idx2 = 10;
        if (id_song_fail == 180) {
          idx2 = 10;
        } else if (id_song_fail == 181) {
          idx2 = 11;
        } else if (id_song_fail == 182) {
          idx2 = 12;
        } else if (id_song_fail == 193) {
          idx2 = 13;
        } else if (id_song_fail == 233) {
          idx2 = 14;
        } else if (id_song_fail == 234) {
          idx2 = 15;
        } else if (id_song_fail == 235) {
          idx2 = 16;
        } else if (id_song_fail == 577) {
          idx2 = 17;
        } else if (id_song_fail == 611) {
          idx2 = 24;
        }
        new StringBuffer("con song fali >>>").append(id_song_fail).append(" frame ").append(idx2).toString();
        GameScreen.addEffect((short)127, idx2, me.x, me.y, seekid_fail, idHitSakura_fail, (byte)0, me);
        
        break;
      case 14: 
        // The packet's id and kind are passed instead of me.id and me.kind. They are equal because
        // me was found with them.
        GameScreen.addEffect((short)130, 0, me.x, me.y, id, 
          kind, (byte)0, me, param);
        
        break;
      case 15: 
        GameScreen.addEffect((short)131, 0, me.x, me.y, id, 
          kind, (byte)0, me, param);
        break;
      case 16: 
      {
        // Affects every player of kind 0 that is outside zone id_zone (or has no zone), applying
        // effect 1 with param and adding a matching visual.
        short id_zone = packet.input().readShort();
        Actor2 my;
        for (int i = 0; i < GameScreen.players.size(); i++)
        {
          my = (Actor2)GameScreen.players.get(i);
          if ((my.kind == 0) && ((my.zone == null) || (id_zone != my.zone.id))) {
            my.applyEffect((short)1, param);
            GameScreen.addEffect((short)149, 0, my.x, my.y, my.id, my.kind, (byte)0, my, param);
          }
        }
        break;
      }
      case 17: 
      {
        short id_zone2 = packet.input().readShort();
        Actor2 my;
        for (int i = 0; i < GameScreen.players.size(); i++)
        {
          my = (Actor2)GameScreen.players.get(i);
          if ((my.kind == 0) && ((my.zone == null) || (my.zone.id != id_zone2)))
          {
            GameScreen.addEffect((short)151, 0, my.x, my.y, my.id, my.kind, (byte)0, my, param);
            // The second effect gets param / 10, an integer division, so 95 gives 9.
            GameScreen.addEffect((short)150, 0, my.x, my.y, my.id, my.kind, (byte)0, my, param / 10);
          }
        }
        break;
      }
      case 18: 
      {
        short id_zone3 = packet.input().readShort();
        Actor2 my;
        for (int i = 0; i < GameScreen.players.size(); i++)
        {
          my = (Actor2)GameScreen.players.get(i);
          // This is the opposite test to 16 and 17: only kind 0 players inside zone id_zone3 are
          // affected.
          if ((my.kind == 0) && (my.zone != null) && (my.zone.id == id_zone3))
          {
            GameScreen.addEffect((short)151, 1, my.x, my.y, my.id, my.kind, (byte)0, my, param);
            my.applyEffect((short)11, param);
          }
        }
        break;
      }
      case 19: 
        // The first effect is raised by half the actor's height, so 40 moves it up 20.
        GameScreen.addEffect((short)80, 0, me.x, me.y - me.height / 2, (byte)0, (Actor2)null);
        GameScreen.addEffect((short)152, 0, me.x, me.y, id, kind, (byte)0, me, param / 10);
        
        break;
      case 20: 
        // Unlike case 1, this closes the dialog or shop screen whoever the actor is.
        if ((GameClient.currentScreen == GameClient.dialogScreen) || (GameClient.currentScreen == GameClient.shopScreen)) {
          GameClient.mainScreen.show();
        }
        GameScreen.addEffect((short)153, 0, me.x, me.y, me.id, me.kind, (byte)0, me);
        
        break;
      case 21: 
        GameScreen.addEffect((short)156, 0, me.x, me.y, 
          me.id, me.kind, (byte)0, me, param);
        
        break;
      case 22: 
        GameScreen.addEffect((short)159, 0, me.x, me.y, 
          me.id, me.kind, (byte)me.direction, me);
        
        break;
      case 23: 
        if ((GameClient.currentScreen == GameClient.dialogScreen) || (GameClient.currentScreen == GameClient.shopScreen)) {
          GameClient.mainScreen.show();
        }
        GameScreen.addEffect((short)158, 0, me.x, me.y, me.id, me.kind, (byte)0, me);
        
        break;
      case 24: 
        GameScreen.addEffect((short)162, 0, me.x, me.y - 2, me.id, me.kind, (byte)0, me);
        
        break;
      case 25: 
        if ((GameClient.currentScreen == GameClient.dialogScreen) || (GameClient.currentScreen == GameClient.shopScreen)) {
          GameClient.mainScreen.show();
        }
        GameScreen.addEffect((short)178, 0, me.x, me.y, me.id, me.kind, (byte)0, me);
        break;
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Clears the current map objects first, then reads a count byte and that many records. The count
   * is a signed byte, so a value above 127 reads negative and the loop adds nothing to the cleared
   * map.
   */
  public static void readMapObjects(Packet2 packet)
  {
    GameScreen.clearMapObjects();
    
    try
    {
      int i = 0;
      int length = packet.input().readByte();
      boolean doneLoadFrameResource = false;
      for (i = 0; i < length; i++)
      {
        short id = packet.input().readShort();
        String name = packet.input().readUTF();
        String type = packet.input().readUTF();
        String sName = packet.input().readUTF();
        short x = packet.input().readShort();
        short y = packet.input().readShort();
        byte id_Image = packet.input().readByte();
        byte type_Parameter = packet.input().readByte();
        byte imageType = packet.input().readByte();
        byte move = packet.input().readByte();
        byte speed_move = packet.input().readByte();
        MapObject2 mapObject = new MapObject2(name, type, id, x, y, imageType, move, speed_move);
        

        mapObject.imageId = id_Image;
        mapObject.shortName = sName;
        mapObject.typeParam = type_Parameter;
        
        // A speed_move of 0 marks a static object with byte width and height. Any other value
        // marks an animated object with frame size and a frame list.
        if (speed_move == 0) {
          byte width = packet.input().readByte();
          byte height = packet.input().readByte();
          mapObject.setSize(width, height);
        } else {
          mapObject.setFrameWidth(packet.input().readShort());
          mapObject.setFrameHeight(packet.input().readShort());
          // Animated objects get a fixed 26x52 box, widened to 100 when Layout.mode is 4.
          mapObject.height = 52;
          mapObject.width = 26;
          if (Layout.mode == 4) {
            mapObject.width = 100;
          }
          byte idFrameSum = packet.input().readByte();
          // A negative idFrameSum throws NegativeArraySizeException. The catch below handles it,
          // and records added before it stay on the map.
          short[] idFrameImage = new short[idFrameSum];
          for (int j = 0; j < idFrameImage.length; j++) {
            // A -1 marks a frame with no image. It stays -1 unless its flag byte below is 1.
            idFrameImage[j] = -1;
          }
          // only frames flagged with 1 carry an image id
          for (int j = 0; j < idFrameSum; j++) {
            byte check = packet.input().readByte();
            
            if (check == 1)
            {
              idFrameImage[j] = packet.input().readShort();
            }
          }
          mapObject.setFrames(idFrameImage);
        }
        // Every object is made non-collidable and drawable, whatever its record says.
        mapObject.collidable = false;
        mapObject.drawable = true;
        GameScreen.addMapObject(mapObject);
        // initialize() runs after the object has been added to GameScreen.
        mapObject.initialize();
        
        // The flag lets loadAllFrames run at most once per packet, even if several records use
        // image 98.
        if ((id_Image == 98) && (!doneLoadFrameResource))
        {
          DataVersions.getInstance().loadAllFrames();
          

          doneLoadFrameResource = true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The first byte picks the sub-action: 0 opens a gem shop list, 1 opens the badge list, 2 uses a
   * badge icon, and 3 reads a second byte for trade steps.
   */
  public static void handleShop(Packet2 packet) {
    try {
      byte type = packet.input().readByte();
      new StringBuffer("Shop huy hieu action = ").append(type).toString();
      
      if (type == 0)
      {

        String name = packet.input().readUTF();
        short size1 = packet.input().readShort();
        ItemList listItem = new ItemList();
        for (int k = 0; k < size1; k++) {
          short id = packet.input().readShort();
          String name1 = packet.input().readUTF();
          String update = packet.input().readUTF();
          short price = packet.input().readShort();
          String typePriceStr = packet.input().readUTF();
          // The item is built with the first price read. The loop below reuses price for option
          // values after construction, so those reads never reach the constructor.
          GemItem item = new GemItem(id, price, name1, update, (short)0);
          byte size = packet.input().readByte();
          for (int i = 0; i < size; i++) {
            byte idType = packet.input().readByte();
            price = packet.input().readShort();
            item.addOption((short)idType, price, Defaults.normalStyle, (byte)1);
          }
          if (!"".equals(typePriceStr)) {
            item.addDescription(typePriceStr, (byte)5);
          }
          // The main-currency line is shown when price is positive, otherwise the alternate one
          // when altPrice is positive. No price line is added when both are zero or below.
          if (item.price > 0) {
            item.addLine("" + Strings.priceLabel + " " + item.price + " " + Strings.currencyLabel + "", (byte)5);
          }
          else if (item.altPrice > 0) {
            item.addLine("" + Strings.priceLabel + " " + item.altPrice + " " + Strings.altCurrencyLabel + "", (byte)5);
          }
          
          listItem.add(item);
        }
        


        // Each opening replaces GameClient.shopScreen with a new modal session that has one tab.
        // Its parent is mainScreen.
        GameClient.shopScreen = new Session(ServerConfig.panelStyle, (byte)0);
        ItemList list = new ItemList();
        GameClient.shopScreen.modal = true;
        GameClient.hud.setMode((byte)1);
        ChatPanel panel = new ChatPanel(name, listItem, (byte)107, ServerConfig.panelStyle);
        panel.closable = false;
        list.add(panel);
        GameClient.shopScreen.setTabs(list);
        GameClient.shopScreen.selectedTab = 0;
        GameClient.shopScreen.setParent(GameClient.mainScreen);
        GameClient.shopScreen.tabCount = 1;
        GameClient.shopScreen.open();
        
        return;

      }
      
      if (type == 1)
      {
        short size1 = packet.input().readShort();
        ItemList listItem = new ItemList();
        for (int k = 0; k < size1; k++) {
          short id = packet.input().readShort();
          String name1 = packet.input().readUTF();
          String display = packet.input().readUTF();
          short idIcon = packet.input().readShort();
          Item item = new BadgeItem(id, idIcon, name1, display);
          byte typeTeam = packet.input().readByte();
          if (typeTeam == 1) {
            item.addLine(Strings.inUseLabel, (byte)1);
            item.inUse = 1;
          }
          byte size = packet.input().readByte();
          for (int i = 0; i < size; i++) {
            byte idType = packet.input().readByte();
            short value = packet.input().readShort();
            item.addOption((short)idType, value, Defaults.normalStyle, (byte)1);
          }
          listItem.add(item);
        }
        


        // The badge panel is also stored in GameClient.badgeMenu so a later sub-action 2 can reach
        // it. This session's parent is worldScreen rather than mainScreen.
        GameClient.shopScreen = new Session(ServerConfig.panelStyle, (byte)0);
        ItemList list = new ItemList();
        GameClient.shopScreen.modal = true;
        GameClient.badgeMenu = new BadgeMenu(Strings.badgeTitle, listItem, (byte)6, ServerConfig.panelStyle);
        GameClient.badgeMenu.refresh();
        list.add(GameClient.badgeMenu);
        GameClient.shopScreen.setTabs(list);
        GameClient.shopScreen.selectedTab = 0;
        GameClient.shopScreen.setParent(GameClient.worldScreen);
        GameClient.shopScreen.tabCount = 1;
        GameClient.shopScreen.open();
        

        return;

      }
      
      if (type == 2)
      {
        short idIcon = packet.input().readShort();
        new StringBuffer("action use idIcon ").append(idIcon).toString();
        // This needs an earlier type 1 packet to have set GameClient.badgeMenu. Otherwise the call
        // throws, and the catch below prints it.
        GameClient.badgeMenu.useIcon(idIcon);
        return;
      }
      if (type != 3) return;
      // type is reused for the nested sub-action: 0 starts a trade session and 1 reports its
      // result. Any other value returns.
      type = packet.input().readByte();
      new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
      if (type == 0)
      {
        short gemId = packet.input().readShort();
        short potionId = packet.input().readShort();
        byte potionClass = packet.input().readByte();
        short idImage = packet.input().readShort();
        new StringBuffer("id num cat icon = ").append(gemId).append(" , ").append(potionId).append(" , ").append(potionClass).append(" , ").append(idImage).toString();
        
        GemItem gemItem = new GemItem(potionClass, gemId, potionId, false);
        gemItem.imageId = idImage;
        
        // A new TradeSession replaces any earlier one as TradeSession.current and is shown over
        // mainScreen.
        TradeSession.current = new TradeSession();
        TradeSession.current.item = gemItem;
        TradeSession.current.show(GameClient.mainScreen);
        return;
      }
      if (type != 1) {
        return;
      }
      // The nested result path clears Chat.busy before the rest of the packet is read.
      Chat.busy = false;
      
      // This needs TradeSession.current and its item from an earlier nested type 0 packet; the
      // remaining count is written into that item.
      TradeSession.current.item.remaining = packet.input().readShort();
      
      short idHavePotion = packet.input().readShort();
      new StringBuffer("xu hanh trinh con lai = ").append(TradeSession.current.item.remaining).toString();
      // An id of -1 means no reward, and no class byte follows it. Both outcomes set step to 1 and
      // tick to 0; only hasReward and reward differ.
      if (idHavePotion == -1) {
        TradeSession.current.hasReward = false;
        TradeSession.current.step = 1;
        TradeSession.current.tick = 0;
        return;
      }
      byte potionClassHave = packet.input().readByte();
      // The reward item is built with gem id -1 and the class and id just read, then stored as the
      // session's reward.
      GemItem potionNhan = new GemItem(potionClassHave, (short)-1, idHavePotion, "", (byte)0);
      
      new StringBuffer("potionNhan type ").append(type).append(" icon ").append(idHavePotion).toString();
      TradeSession.current.reward = potionNhan;
      
      TradeSession.current.hasReward = true;
      TradeSession.current.step = 1;
      TradeSession.current.tick = 0;
      
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
