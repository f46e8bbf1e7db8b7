/*
 * Decodes server messages and writes their contents into the client's static game state: help
 * tutorial steps, actor names and effects, player attributes, stats and timers, NPC dialogs, quest
 * lists, sprite-set loading, chat channels and party data. Each handler reads fields from
 * message.input() in a fixed order that must match what the server wrote, because one misread
 * field shifts every field after it. Most handlers first read an action or mode byte and branch on
 * it. Every handler catches Exception, so a short or malformed message leaves whatever was applied
 * before the failure and is not passed on to the caller. Static fields such as HelpState.instance,
 * NpcDialog.current, QuestList.entries, slots and questId carry state from one message to the
 * next.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

// Applies server messages to the client's state.
public final class PacketHandler extends AbstractHandler{
	// help
	public static void applyHelpState(NetMessage message) {
	      // Reads an action byte, then any fields that action needs. The HelpState singleton is
	      // created on first use so that every case below can assign to it without a null check.
	      try {
	         byte action = message.input().readByte();
	         if(HelpState.instance == null) {
	            HelpState.instance = new HelpState();
	         }

	         // The label lets the inner step-type switch leave the outer switch. With a plain
	         // break, case 3 would fall through into case 4 and read an extra byte.
	         done:
	         switch(action) {
	         // Action 0 carries only a short step value.
	         case 0:
	            HelpState.instance.stepValue = message.input().readShort();
	            break;
	         case 1:
	         case 2:
	         case 5:
	         // Actions 1, 2 and 5, and any unknown action, read nothing more but still reach
	         // update(action) after the switch.
	         default:
	            break;
	         case 3:
	            String stepText = message.input().readUTF();
	            byte stepType = message.input().readByte();
	            HelpStep step;
	            (step = new HelpStep((short)0, (byte)0, stepText, 0, 0)).stepType = stepType;
	            HelpState state;
	            (state = HelpState.instance).step = step;
	            byte type = HelpState.instance.step.stepType;
	            // Frame values for each step type.
	            switch(type) {
	            case 1:
	               state.step.baseFrame = 0;
	               state.step.startFrame = 1;
	               state.step.altFrame = -1;
	               state.step.loopFrame = 3;
	               state.step.endFrame = 4;
	               state.step.extraFrame = -1;
	               break done;
	            case 2:
	               state.step.baseFrame = 0;
	               state.step.startFrame = 24;
	               state.step.altFrame = -1;
	               state.step.loopFrame = 26;
	               state.step.endFrame = 27;
	               state.step.extraFrame = 5;
	               break done;
	            case 3:
	               state.step.baseFrame = 0;
	               state.step.startFrame = 28;
	               state.step.altFrame = -1;
	               state.step.loopFrame = 30;
	               state.step.endFrame = 31;
	               state.step.extraFrame = 180;
	               break done;
	            case 4:
	               state.step.baseFrame = 0;
	               state.step.startFrame = 32;
	               state.step.altFrame = -1;
	               state.step.loopFrame = 34;
	               state.step.endFrame = 35;
	               state.step.extraFrame = 6;
	               break done;
	            case 5:
	               state.step.baseFrame = 0;
	               state.step.startFrame = 36;
	               state.step.altFrame = -1;
	               state.step.loopFrame = 38;
	               state.step.endFrame = 39;
	               state.step.extraFrame = 7;
	               break done;
	            default:
	               break done;
	            }
	         // One byte selects the flag: 0 sets firstChoice and any other value sets
	         // secondChoice. Neither flag is cleared here, so a flag set by an earlier message
	         // stays true.
	         case 4:
	            if(message.input().readByte() == 0) {
	               HelpState.instance.firstChoice = true;
	            } else {
	               HelpState.instance.secondChoice = true;
	            }
	            break;
	         // Action 6 passes the received text to setMessage on the shared help state.
	         case 6:
	            String text = message.input().readUTF();
	            HelpState.instance.setMessage(text);
	         }

	         // Runs for every action, unknown ones included, but is skipped if any read above
	         // throws.
	         HelpState.instance.update(action);
	      } catch (Exception e) {
	         return;
	      }
	   }
// Rename actor
	public static void renameActor(NetMessage message) {
	      // The actor is looked up by a short id with type 2. If no actor is found, the message is
	      // dropped and the name is not read.
	      try {
	         Actor2 actor = Actor2.find((int)message.input().readShort(), (byte)2);
	         if(actor == null) {
	            return;
	         }

	         actor.displayName = message.input().readUTF();
	      } catch (Exception e) {
	         ;
	      }
	   }
// Shows a message dialog.
	 public static void showMessage(NetMessage message) {
	      // Show message to screen.
	      try {
	         // One string is shown in a dialog with fixed arguments 0, 0 and 7.
	         String text = message.input().readUTF();
	         DialogBox.show(new Message2(text, 0, 0, 7));
	      } catch (Exception e) {
	         ;
	      }
	   }
// Replaces the player's attribute list.
	public static  void refreshInventory(NetMessage message) {
	      // Rebuilds the attribute list from scratch. bonusLevel is reset first, so a list without
	      // a type-25 attribute leaves it at 0.
	      try {
	         Player.bonusLevel = 0;
	         GameScreen.player.attributes.clear();
	         // The count is a signed byte, so a negative value skips the loop and leaves the list
	         // empty.
	         byte count = message.input().readByte();

	         for(int i = 0; i < count; ++i) {
	            Attribute attribute = new Attribute(message.input().readByte(), message.input().readShort());
	            GameScreen.player.attributes.add(attribute);
	            // If several type-25 attributes arrive, the last one wins. Its value is narrowed
	            // to a short.
	            if(attribute.type == 25) {
	            	Player.bonusLevel = (short)attribute.value;
	            }
	         }

	         // Player.refresh runs only after the whole list has been read. If a read fails, the
	         // list stays partly filled and refresh is not called.
	         Player.refresh();
	      } catch (Exception e) {
	         return;
	      }
	   }
// Received Actor Stats
	public static void setPlayerStats(NetMessage message) {
	      try {
	         // Three ints arrive in order: the free stat points, then the two stat values.
	         GameScreen.player.statPoints = message.input().readInt();
	         GameScreen.player.statValues[0] = message.input().readInt();
	         GameScreen.player.statValues[1] = message.input().readInt();
	      } catch (Exception e) {
	         return;
	      }
	   }

	/**
	 * Reads a mode byte and updates the open NPC dialog. Mode 0 opens a new dialog.
	 */
	public static void applyNpcAction(NetMessage message) {
	      try {
	         byte mode = message.input().readByte();
	         // Every mode except 0 needs an open dialog. Without one, the rest of the message is
	         // ignored, even for mode 3, which does not touch the dialog.
	         if(mode != 0 && NpcDialog.current == null) {
                     return;
                 }
	         if(mode == 0) {
	            // Mode 0 reads the dialog kind and opens the dialog on the main screen with -1 as
	            // its second argument.
	            byte dialogKind = message.input().readByte();
	            NpcDialog.current = new NpcDialog(dialogKind, -1);
	            NpcDialog.current.open(Config.mainScreen);
	            return;
	         }
	         // Mode 1 places a reward in slot 0, or in slot 1 when the dialog type is 1, 10 or 11
	         // and the item type is not 3. For example, dialog type 10 with item type 2 gives slot
	         // 1, and with item type 3 gives slot 0.
	         if(mode == 1) {
	            byte slot = 0;
	            short itemId = message.input().readShort();
	            byte itemType = message.input().readByte();
	            if((NpcDialog.current.dialogType == 1 || NpcDialog.current.dialogType == 10 || NpcDialog.current.dialogType == 11) && itemType != 3) {
	               slot = 1;
	            }
	            // The amount is read before the lookup, so the stream stays aligned even when no
	            // template is found.
	            short amount = message.input().readShort();
	            Actor itemavagice = Actor.find(itemType, itemId, Player.worldId);
	            if(itemavagice != null) {
	               byte lvl = itemavagice.grade;
	               // Items of type 3 keep the template's grade. Every other type is shown at grade
	               // 5.
	               if(itemType != 3) {
	                  lvl = 5;
	               }

	               Actor reward = new Actor(itemType, itemavagice.itemId, itemavagice.iconId, amount, lvl, itemavagice.name);
	               reward.quality = itemavagice.quality;
	               ItemLists.items[slot] = reward;
	            }

	            // Called even when the lookup failed, so the display reflects the slots as they
	            // are.
	            NpcDialog.current.refreshRewards();
	            return;
	         }
	         // Mode 2 clears every slot whose id and category both match, so duplicates are all
	         // removed.
	         if(mode == 2) {
	            short removedId = message.input().readShort();
	            byte removedCategory = message.input().readByte();

	            for(int i = 0; i < ItemLists.items.length; ++i) {
	               if(ItemLists.items[i] != null && ItemLists.items[i].itemId == removedId && (ItemLists.items[i].category == removedCategory)) {
	                  ItemLists.items[i] = null;
	               }
	            }
	            return;
	         }
                     if (mode == 3) {
	            Config.showNotice(message.input().readUTF());
	            return;
	         }
	         // Modes 4, 6 and 7 behave the same: the dialog text is reset, then replaced, and
	         // shown in style 1.
	         if(mode == 4) {
	            String text = message.input().readUTF();
	            NpcDialog.current.resetText();
	            NpcDialog.current.text = text;
	            NpcDialog.current.textStyle = 1;
	            return;
	         }

	         // In mode 5 the text comes first, then a short that is read but not kept, then the
	         // reward id, amount and type.
	         if(mode == 5) {
	            String text = message.input().readUTF();
	            NpcDialog.current.resetText();
	            // This value is read only to move past it, keeping the later fields aligned.
	            message.input().readShort();
	            short rewardId = message.input().readShort();
	            short rewardAmount = message.input().readShort();
	            byte rewardType = message.input().readByte();
	            Actor template;
	            // The reward goes into slot 1, marked highlighted, only when a template exists and
	            // the amount is positive. The text is set either way.
	            if((template = Actor.find(rewardType, rewardId, Player.worldId)) != null && rewardAmount > 0) {
	               Actor reward = new Actor(rewardType, template.itemId, template.iconId, rewardAmount, template.grade, template.name);
	               reward.highlighted = true;
	               ItemLists.items[1] = reward;
	            }

	            NpcDialog.current.text = text;
	            NpcDialog.current.textStyle = 1;
	            return;
	         }

	         if(mode == 6) {
	            String text = message.input().readUTF();
	            NpcDialog.current.resetText();
	            NpcDialog.current.text = text;
	            NpcDialog.current.textStyle = 1;
	            return;
	         }

	         if(mode == 7) {
	            String text = message.input().readUTF();
	            NpcDialog.current.resetText();
	            NpcDialog.current.text = text;
	            NpcDialog.current.textStyle = 1;
	            return;
	         }
                     // Modes 20 to 23 go to the final else branch, where 20 and 22 use style 1 and
                     // 21 and 23 use style 3.
                     if(mode != 20 && mode != 21 && mode != 22 && mode != 23) {
	            if(mode == 25) {
	               String text = message.input().readUTF();
	               NpcDialog.current.resetText();
	               NpcDialog.current.text = text;
	               NpcDialog.current.textStyle = 1;
	               return;
	            }
	            // Mode 28 fills slot 0 and mode 29 fills slot 1. Grades follow the same rule as
	            // mode 1.
	            if(mode == 28 || mode == 29) {
	               byte slot = 0;
	               if(mode == 29) {
	                  slot = 1;
	               }
	               short itemId = message.input().readShort();
	               byte itemType = message.input().readByte();
	               short amount = message.input().readShort();
	               // The mode variable is reused to hold a trailing result byte. That byte is
	               // stored in the dialog even when no item template is found.
	               mode = message.input().readByte();
	               Actor reward;
	               if((reward = Actor.find(itemType, itemId, Player.worldId)) != null) {
	                  byte grade = reward.grade;
	                  if(itemType != 3) {
	                     grade = 5;
	                  }
	                  reward = new Actor(itemType, reward.itemId, reward.iconId, amount, grade, reward.name);
	                  ItemLists.items[slot] = reward;
	               }

	               NpcDialog.current.result = mode;
	               return;
	            }  else if (mode == 25) {
	               String text = message.input().readUTF();
	               NpcDialog.current.resetText();
	               NpcDialog.current.text = text;
	               NpcDialog.current.textStyle = 1;
	               return;
	            }
                            // Modes 27 and 30 go to the else branch (style 1 and style 3). Mode 31
                            // also stores a linked id, and mode 32 uses style 3. Any other mode
                            // reads nothing beyond the mode byte.
                            if(mode != 27 && mode != 30) {
	               if(mode == 31) {
	                  String text = message.input().readUTF();
	                  NpcDialog.current.linkedId = message.input().readShort();
	                  NpcDialog.current.resetText();
	                  NpcDialog.current.text = text;
	                  NpcDialog.current.textStyle = 1;
	                  return;
	               }
	               if(mode == 32) {
	                  String text = message.input().readUTF();
	                  NpcDialog.current.resetText();
	                  NpcDialog.current.text = text;
	                  NpcDialog.current.textStyle = 3;
	                  return;
	               }
	            } else {
	               String text = message.input().readUTF();
	               NpcDialog.current.resetText();
	               NpcDialog.current.text = text;
	               if(mode == 30) {
	                  NpcDialog.current.textStyle = 3;
	               } else {
	                  NpcDialog.current.textStyle = 1;
	               }
	               return;
	            }
	         } else {
	            String text = message.input().readUTF();
	            NpcDialog.current.resetText();
	            NpcDialog.current.text = text;
	            if(mode != 20 && mode != 22) {
	               NpcDialog.current.textStyle = 3;
	            } else {
	               NpcDialog.current.textStyle = 1;
	            }

	            return;
	         }
	      } catch (Exception e) {
	         // Failures here are printed and not rethrown.
	         e.printStackTrace();
	      }
	   }
// Open Window By Name.
	public static void openWindowByName(NetMessage message) {
	      // A window name and a short argument are passed to Config.openWindow, with true and no
	      // entity list.
	      try {
	         String windowName = message.input().readUTF();
	         short windowArg = message.input().readShort();
	         Config.openWindow(windowName, true, windowArg, (EntityList)null);
	      } catch (Exception e) {
	         ;
	      }
	   }
// Set Display Flags
	public static void setDisplayFlags(NetMessage message) {
	      try {
	         // Two bytes, the display mode and then the option. If the second read fails, the mode
	         // has already been changed.
	         GameData.displayMode = message.input().readByte();
	         GameData.displayOption = message.input().readByte();
	      } catch (Exception e) {
	         return;
	      }
	   }
// Sets an actor's effect value and the time it was received.
	public static void applyActorEffect(NetMessage message) {
	      try {
	         // Only a leading byte of 1 carries an effect. For any other value the rest of the
	         // message is ignored.
	         if(message.input().readByte() != 1) {
	            return;
	         }
	         // Id, type and effect value are all read before the lookup, so a missing actor still
	         // consumes the whole message.
	         short actorId = message.input().readShort();
	         byte actorType = message.input().readByte();
	         int effectValue = message.input().readInt();
            Actor2 actor;
	         if((actor = Actor2.find((int)actorId, actorType)) == null) {
	            return;
	         }
	         // The player's effectFlag moves from 0 to 1 only the first time; other values are
	         // left as they are.
	         if (actor == GameScreen.player && Player.effectFlag == 0) {
                     Player.effectFlag = 1;
                 }
	         actor.effectValue = effectValue;
	         // The effect is stamped with the client's current time at receipt.
	         actor.effectTime = Config.currentTime;
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	      return;
	   }
// Quest Update
 public static void handleQuestUpdate(NetMessage message) {
	      // Reads an action byte and a quest id, then rebuilds or updates the shared quest entry
	      // list.
	      try {
	         byte action = message.input().readByte();
	         // The quest id is stored in the static field for every action, including unknown
	         // ones.
	         questId = message.input().readShort();
	         // Action 0 replaces the list: a title, a count byte, then for each entry an id, a
	         // name and a value.
	         if(action == 0) {
	            QuestList.ownerIsPlayer = false;
	            QuestList.entries.clear();
	            String title = message.input().readUTF();
	            byte count = message.input().readByte();

	            for(int i = 0; i < count; ++i) {
	               short entryId = message.input().readShort();
	               String entryName = message.input().readUTF();
	               short entryValue = message.input().readShort();
	               ListEntry entry;
	               (entry = new ListEntry(entryId)).set(entryName, entryValue, (byte)0, (byte)0);
	               // Only the first entry starts with status 1. If its id equals the player's id,
	               // the list is marked as owned by the player.
	               if(i == 0) {
	                  entry.status = 1;
	                  if(entry.id == GameScreen.player.id) {
	                     QuestList.ownerIsPlayer = true;
	                  }
	               }

	               QuestList.entries.add(entry);
	            }

	            // The new list view shares QuestList.entries and is opened over the main screen
	            // with kind -4.
	            QuestList.current = new QuestList((byte)-4, QuestList.entries, title);
	            QuestList.current.open(Config.mainScreen);
	            return;
	         }
	         // Action 1 sets status 1 on the first entry with the given id. If no entry matches,
	         // nothing changes.
	         if(action == 1) {
	            short entryId = message.input().readShort();
	            if(QuestList.entries != null) {
	               for(int i = 0; i < QuestList.entries.size(); ++i) {
	                  ListEntry entry;
	                  if((entry = (ListEntry)QuestList.entries.get(i)).id == entryId) {
	                     entry.status = 1;
	                     return;
	                  }
	               }
	            }
	            return;
	         }
	         // Action 2 empties the list, returns to the main screen if another screen is active,
	         // then shows the notice.
	         if(action == 2) {
	            String notice = message.input().readUTF();
	            QuestList.entries.clear();
	            if(Config.activeScreen != Config.mainScreen) {
	               Config.mainScreen.activate();
	            }

	            Config.showNotice(notice);
	            return;
	         }
	         // Action 3 sets status 2 on the first matching entry.
	         if(action == 3) {
	            short entryId = message.input().readShort();
	            if(QuestList.entries != null) {
	               for(int i = 0; i < QuestList.entries.size(); ++i) {
	                  ListEntry entry = (ListEntry)QuestList.entries.get(i);
	                  if(entry.id == entryId) {
	                     entry.status = 2;
	                     return;
	                  }
	               }
	            }
	         }

	      } catch (Exception e) {
	         ;
	      }
	   }
// Loads the received item data.
	public static void loadSpriteSets(NetMessage message) {
	      // Reads an action byte. Actions 0 and 3 load data into the static slots array; the other
	      // actions clear it and set end states.
	      try {
	         byte action;
	         if((action = message.input().readByte()) == 0) {
	            // The action variable is reused as the blob count. Each blob is an int length
	            // followed by that many bytes, decoded by Item2.fromBytes.
	            action = message.input().readByte();
	            ResourceLoader.setState((byte)0);
	            // A negative count makes the array allocation throw. The exception is caught, but
	            // the loader state has already been set to 0.
	            slots = new Item2[action];

	            for(int i = 0; i < action; ++i) {
	               byte[] data = new byte[message.input().readInt()];
	               message.input().read(data);
	               slots[i] = Item2.fromBytes(data);
	            }

	            // After the blobs, the total size and a start time are recorded, and the progress
	            // counter and selected slot are reset for the loader.
	            ResourceLoader.totalSize = message.input().readInt();
	            ResourceLoader.startTime = Config.currentTime;
	            Player.selectedSlot = -1;
	            ResourceLoader.progress = 0;
	            return;
	         }
	         // Actions 1 and 2 drop the loaded slots, post a chat line and set loader state 1 or
	         // 2.
	         if(action == 1) {
	            slots = null;
	            ChatWindow.addLine(Strings.loadFailedText, ColorConstants.highlight);
	            Player.selectedSlot = -1;
	            ResourceLoader.setState((byte)1);
	            return;
	         }

	         if(action == 2) {
	            slots = null;
	            ChatWindow.addLine(Strings.loadRejectedText, ColorConstants.highlight);
	            Player.selectedSlot = -1;
	            ResourceLoader.setState((byte)2);
	            return;
	         }

	         // Action 3 reads the same layout as action 0. Instead of resetting the loader state,
	         // it sets the player's loadFlag to 1.
	         if(action == 3) {
	            action = message.input().readByte();
	            GameScreen.player.loadFlag = 1;
	            slots = new Item2[action];

	            for(int i = 0; i < action; ++i) {
	               byte[] data = new byte[message.input().readInt()];
	               message.input().read(data);
	               slots[i] = Item2.fromBytes(data);
	            }

	            ResourceLoader.totalSize = message.input().readInt();
	            ResourceLoader.startTime = Config.currentTime;
	            Player.selectedSlot = -1;
	            ResourceLoader.progress = 0;
	            return;
	         }

	         // Action 5 sets state 3 on the battle screen when the screen mode is 8, and on the
	         // arena screen when it is 12. For any other mode, only the slots and selection are
	         // cleared.
	         if(action == 5) {
	            slots = null;
	            ChatWindow.addLine(Strings.battleEndedText, ColorConstants.highlight);
	            Player.selectedSlot = -1;
	            if(GameData.screenMode == 8) {
	               BattleScreen.setState((byte)3);
	            } else if(GameData.screenMode == 12) {
	               ArenaScreen.setState((byte)3);
	            }

	            return;
	         }

	         // Action 4 sets the battle screen to state 2 whatever the current screen mode is.
	         if(action == 4) {
	            slots = null;
	            ChatWindow.addLine(Strings.battleLostText, ColorConstants.highlight);
	            Player.selectedSlot = -1;
	            BattleScreen.setState((byte)2);
	            return;
	         }

	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   }
// Chat Channels Update
	public static void updateChatChannel(NetMessage message) {
	      // Reads an action byte and updates the primary or secondary chat channel, or the
	      // counters, depending on its value.
	      try {
	    	byte action = message.input().readByte();
	        short channelId;
	        String channelName;
	        // Actions 0 and 2 set the primary channel's id and title, and store the action itself
	        // as its mode.
	        if(action ==0 || action == 2) {
	               channelId = message.input().readShort();
                       channelName = message.input().readUTF();
                       ChatWindow.primaryChannel.setId(channelId);
                       ChatWindow.primaryChannel.title = channelName;
                       ChatWindow.primaryChannel.mode = action;
                       return;
	         }  else if(action == 1) {
	            // Action 1 carries the current and maximum counts as two ints.
	            ChatWindow.currentCount = message.input().readInt();
	            ChatWindow.maxCount = message.input().readInt();
	            return;
	         } else if(action == 3) {
	        	   // Action 3 does the same as 0 and 2, but for the secondary channel.
	        	   channelId = message.input().readShort();
	               channelName = message.input().readUTF();
	               ChatWindow.secondaryChannel.setId(channelId);
	               ChatWindow.secondaryChannel.title = channelName;
	               ChatWindow.secondaryChannel.mode = action;
	            return;
	         }else if (action== 4) {
	            // Action 4 reads a short id and two bytes, stored as objectiveIndex and
	            // objectiveId.
	            ChatWindow.primaryChannel.mode = action;
	            short pos = message.input().readShort();
	            byte guide = message.input().readByte();
	            byte padding = message.input().readByte();
	            ChatWindow.primaryChannel.setId(pos);
	            ChatWindow.primaryChannel.objectiveIndex = guide;
	            ChatWindow.primaryChannel.objectiveId = padding;
	         } else if (action == 5) {
	            // Mode 5 is used only on screens at least 300 pixels wide, which also sets
	            // largeScreen. Narrower screens fall back to mode 4. The same fields, plus the
	            // trailing option byte, are read either way, so stream alignment does not depend
	            // on width. For example, width 240 gives mode 4 and the option is still read.
	            if (Platform.screenWidth >= 300) {
	               GameScreen.largeScreen = true;
	               ChatWindow.primaryChannel.mode = action;
	            } else {
	               ChatWindow.primaryChannel.mode  = 4;
	            }

	            short pos = message.input().readShort();
	            byte taskObjectiveIndex = message.input().readByte();
	            byte taskObjectiveId = message.input().readByte();
	            ChatWindow.primaryChannel.setId(pos);
	            ChatWindow.primaryChannel.objectiveIndex = taskObjectiveIndex;
	            ChatWindow.primaryChannel.objectiveId = taskObjectiveId;
	            ChatWindow.option = message.input().readByte();
	         }
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   }

	   public static void setTimerValues(NetMessage message) {
	      try {
	         // Timer and maximum are read first. Player.refresh runs before timerExtra is read and
	         // stored.
	         Player.timer = message.input().readShort();
	         Player.timerMax = message.input().readShort();
	         Player.refresh();
	         Player.timerExtra = message.input().readShort();
	      } catch (Exception e) {
	         ;
	      }
	   }
	// Handle Party Packet
	public final void handlePartyPacket( NetMessage message) {
	      // An instance method, unlike the other handlers. It reads an action byte and updates the
	      // player's party, other actors' party info and the party screen tabs.
	      try {
	         byte action;
	         if((action = message.input().readByte())== 0) {
	            if(GameScreen.player.party == null) {
	               // Java evaluates constructor arguments left to right, so the id short is read
	               // before the name, matching the update branch.
	               GameScreen.player.party = new PartyInfo(message.input().readShort(), message.input().readUTF());
	            } else {
	               GameScreen.player.party.id = message.input().readShort();
	               GameScreen.player.party.name = message.input().readUTF();
	            }

	         } else if(action== 1) {
	            // Actions 1 to 4 need the player to have a party. Without one, a request with code
	            // 9 is sent through Camera and the rest of the message is left unread.
	            if(GameScreen.player.party == null) {
	               Camera.getInstance().request((byte)9, "", 0, (byte)0);
	               return;
	            }

	            String memberName = message.input().readUTF();
	            action = message.input().readByte();
	            ListEntry member;
	            // The role goes to the member with this name. compareTo returning 0 means the name
	            // equals the player's own, so Player.partyRole is kept in step.
	            if((member = ItemRegistry.findMember(memberName)) != null) {
	               member.role = action;
	               if(member.name.compareTo(GameScreen.player.name) == 0) {
	            	   Player.partyRole = action;
	               }
	            }
	         }else if(action== 2) {
	            if(GameScreen.player.party == null) {
	               Camera.getInstance().request((byte)9, "", 0, (byte)0);
	               return;
	            }

	            PartyInfo party = GameScreen.player.party;
	            // The party details arrive in a fixed order: leader id, leader name, level, funds,
	            // max funds, member count, max members, rank and notice.
	            short leaderIdRead = message.input().readShort();
	            String leaderNameRead = message.input().readUTF();
	            short levelRead = message.input().readShort();
	            int fundsRead = message.input().readInt();
	            int maxFundsRead = message.input().readInt();
	            byte memberCountRead = message.input().readByte();
	            byte maxMembersRead = message.input().readByte();
	            int rankRead = message.input().readInt();
	            String noticeRead = message.input().readUTF();
	            int rankValue = rankRead;
	            byte maxMembersValue = maxMembersRead;
	            byte memberCountValue = memberCountRead;
	            int maxFundsValue = maxFundsRead;
	            int fundsValue = fundsRead;
	            short levelValue = levelRead;
	            String leaderNameValue = leaderNameRead;
	            short leaderIdValue = leaderIdRead;
	            PartyInfo target = party;
	            party.leaderId = leaderIdValue;
	            target.leaderName = leaderNameValue;
	            target.level = levelValue;
	            target.funds = fundsValue;
	            target.maxFunds = maxFundsValue;
	            target.memberCount = memberCountValue;
	            target.maxMembers = maxMembersValue;
	            target.rank = rankValue;
	            // The notice is passed through GameMidlet.formatText before it is stored.
	            noticeRead = GameMidlet.formatText(noticeRead);
	            target.notice = noticeRead;
	            // partyState 0 means the party screen has not been shown yet. It is created once,
	            // reused afterwards, opened, and the state set to 1 so later detail updates do not
	            // reopen it.
	            if(Player.partyState == 0) {
	               if(Config.partyScreen == null) {
	                  Config.partyScreen = new ItemRegistry(GameScreen.player.party);
	               }

	               Config.partyScreen.open(Config.mainScreen);
	               Player.partyState = 1;
	            }

	            // These two trailing fields are read after the screen may have opened, so they
	            // must stay last in the message.
	            GameScreen.player.party.viewerRole = message.input().readByte();
	            GameScreen.player.party.points = message.input().readInt();
	         } else if(action== 3) {
	            if(GameScreen.player.party == null) {
	               Camera.getInstance().request((byte)9, "", 0, (byte)0);
	               return;
	            }

	            // Action 3 reads a count byte and applies that many character records through
	            // applyCharacterData, then sets StateCode.value to 10.
	            action = message.input().readByte();

	            for(int i = 0; i < action; ++i) {
	               applyCharacterData(message);
	            }

	            StateCode.value = 10;
	         } else if(action== 4) {
	            if(GameScreen.player.party == null) {
	               Camera.getInstance().request((byte)9, "", 0, (byte)0);
	               return;
	            }
	            // The capacity comes before the stock, followed by exactly five upgrade shorts.
	            short capacity = message.input().readShort();
	            short stock = message.input().readShort();
	            short[] upgrades = new short[5];

	            for(int i = 0; i < upgrades.length; ++i) {
	               upgrades[i] = message.input().readShort();
	            }

	            GameScreen.player.party.stock = stock;
	            GameScreen.player.party.capacity = capacity;
	            GameScreen.player.party.upgrades = upgrades;
	         } else if(action== 5) {
	            // Action 5 looks up an actor by id with type 0. If none is found, the remaining
	            // fields are not read.
	            Actor2 actor = Actor2.find((int)message.input().readShort(), (byte)0);
	            byte partyName;
	            short partyId;
	            if(actor != null) {
	               partyId = message.input().readShort();
	               short leaderId = message.input().readShort();
	               partyName = message.input().readByte();
	               if(actor.party == null) {
	                  // A party is created for an actor without one. Otherwise the existing
	                  // object's id, leader and role are overwritten.
	                  actor.party = new PartyInfo(partyId, leaderId, partyName);
	               } else {
	                  actor.party.id = partyId;
	                  actor.party.leaderId = leaderId;
	                  actor.party.role = partyName;
	               }
	               if(actor == GameScreen.player) {
	            	   Player.partyRole = partyName;
	               }

	               // One status byte follows, stored on the actor's party.
	               byte botHp = message.input().readByte();
	               actor.party.status = botHp;
	             }

	            // Redraws the actor's party panel only when one exists.
	            if(actor != null && actor.partyPanel != null) {
	               actor.partyPanel.refresh();
	            }
	         }else if(action== 8) {
	            // Action 8 applies one member event and shows the member tab. It needs both a
	            // party and a party screen; otherwise nothing more is read.
	            if(GameScreen.player.party != null && Config.partyScreen != null) {
	               handleMessageEvent(message, (byte)0);
	               Config.partyScreen.open(Config.partyScreen.memberTab);
	               return;
	            }
	         } else if(action== 7) {
	            // Action 7 reads a sender id and text and announces them with kind 6 under the
	            // party notice title.
	            int senderId = message.input().readInt();
	            String text = message.input().readUTF();
	            ListEntry.announce(senderId, (byte)6, text, Strings.partyNoticeTitle, 0, 0);
	         } else if(action== 9) {
	            // Action 9 replaces the member list with a short count of member events, each
	            // decoded by handleMessageEvent with kind 0.
	            if(GameScreen.player.party != null && Config.partyScreen != null) {
	               GameScreen.player.party.members.clear();
	               short count = message.input().readShort();

	               for(int i = 0; i < count; ++i) {
	                  handleMessageEvent(message, (byte)0);
	               }

	            }
	         } else if(action ==11) {
	            // Action 11 removes a member by id from the member tab.
	            if(GameScreen.player.party != null && Config.partyScreen != null) {
	               short removedId = message.input().readShort();
	               Config.partyScreen.memberTab.remove(removedId);
	            }
	         }else if(action== 10) {
	            // Action 10 drops an actor's party. If that actor is the player and the party
	            // screen is showing, the client returns to the main screen, discards the screen
	            // and sets partyState to -1.
	            Actor2 actor = Actor2.find((int)message.input().readShort(), (byte)0);
	            if(actor != null && actor.party != null) {
	               actor.party = null;
	            }
                     if (actor == GameScreen.player && Config.activeScreen == Config.partyScreen) {
	               Config.mainScreen.activate();
	               Config.partyScreen = null;
	               Player.partyState =-1;
	            }
	         } else if(action== 12) {
	            if(GameScreen.player.party != null && Config.partyScreen != null) {
	               // Action 12 reads a sub-action: 0 applies one character record, 1 removes a
	               // member by name. Other values change nothing, but the info tab is opened in
	               // every case.
	               action = message.input().readByte();
	               if(action== 0) {
	                  applyCharacterData(message);
	               } else if(action== 1) {
	                  String memberName = message.input().readUTF();
	                  ItemRegistry.removeMember(memberName);
	               }
	               Config.partyScreen.open(Config.partyScreen.infoTab);
	               return;
	            }
	         }else if(action== 13) {
	            // Action 13 needs no party: the balance always updates, and the points go to the
	            // player's member entry only if one exists.
	            int balance = message.input().readInt();
	            SkillTable.balance.set(balance);
	            int points = message.input().readInt();
	           ListEntry member;
	            if((member = ItemRegistry.findMemberById(GameScreen.player.id)) != null) {
	               member.points = points;
	            }
	         } else if(action== 14) {
	           if(GameScreen.player.party != null && Config.partyScreen != null) {
	               String notice = message.input().readUTF();
	               GameScreen.player.party.notice = notice;
	              Config.partyScreen.noticeTab.setText(notice, Config.partyScreen.noticeTab.width - 6);
	               Config.partyScreen.open(Config.partyScreen.noticeTab);
	           }
	         }else if(action== 15) {
	            // Action 15 always reads five shorts. Only the first min(5, shopSlots.length)
	            // slots are set; for example, 3 slots take values 0 to 2, and 7 slots leave slots
	            // 5 and 6 unchanged.
	            short[] values = new short[5];
	            
	            for(int i = 0; i < 5; ++i) {
	               values[i] = message.input().readShort();
	            }

	            for(int i = 0; i < Player.shopSlots.length; ++i) {
	               ShopSlot slot = Player.shopSlots[i];
	               if(i < values.length) {
	                  slot.value = values[i];
	               }
	            }
	         } else if(action == 16) {
	            // Actions 16 and 17 are dropped silently when the player has no party.
	            if(GameScreen.player.party == null) {
	               return;
	            }
	            GameScreen.player.party.tier = message.input().readByte();
	            GameScreen.player.party.funds = message.input().readInt();
	         }else if(action == 17) {
	            if(GameScreen.player.party == null) {
	               return;
	            }
	            GameScreen.player.party.contribution = message.input().readInt();
	            GameScreen.player.party.totalContribution = message.input().readInt();
	         }else if(action == 19) {
	            // Action 19 hands the rest of the message to onTradeUpdate.
	            onTradeUpdate(message);
	         }else if(action == 20) {
	            if(GameScreen.player.party != null && Config.partyScreen != null) {
	               Config.partyScreen.logTab.entries.clear();
	               // Log entries are read until the stream has no bytes left, so the log must be
	               // the last part of the message.
	               while(message.input().available() > 0) {
	                  handleMessageEvent(message, (byte)1);
	               }
	               Config.partyScreen.open(Config.partyScreen.logTab);
	            }
            	}else if(action == 21) {
        		   // Action 21 shows a notice, first leaving the secondary screen if it is active.
        		   String notice = message.input().readUTF();
	               if(Config.activeScreen == Config.secondaryScreen) {
	                  Config.mainScreen.activate();
	               }
	               Config.showNotice(notice);
	           }

	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   }
public  NetMessage currentPacket = null;
public  short selectedIndex = 0;
/**
 * Written by handleQuestUpdate from every quest message, before it branches on the action.
 */
public static short questId;
/**
 * Holds the items decoded by loadSpriteSets actions 0 and 3; actions 1, 2, 4 and 5 set it to null.
 */
public static Item2[] slots;
	}
