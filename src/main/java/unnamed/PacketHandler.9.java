package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BaseScreen {
	public NetPacket connection = null;
	public static short lastMapId;

	public static ItemData[] effects;

	public static void handleHelpState(NetPacket packet) {
		try {
			// The state object is created lazily, so every sub-kind below, and setStep, can assume
			// it exists.
			byte kind = packet.stream().readByte();
			if (TutorialState.instance == null) {
				TutorialState.instance = new TutorialState();
			}

			if (kind == 3) {
				String text = packet.stream().readUTF();
				byte objectKind = packet.stream().readByte();
				GameObjectData data = new GameObjectData((short) 0, (byte) 0, text, 0, 0);
				data.kind = objectKind;
				TutorialState.instance.current = data;
				// Each object kind maps to a fixed set of animation frame indices, and -1 marks a
				// frame the kind lacks. For example, kind 3 uses walk frame 28, hit 30, death 31
				// and extra 180. Any other kind keeps the frame values set by the constructor.
				switch (TutorialState.instance.current.kind) {
				case 1:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 1;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 3;
					TutorialState.instance.current.deathFrame = 4;
					TutorialState.instance.current.extraFrame = -1;
					break;
				case 2:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 24;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 26;
					TutorialState.instance.current.deathFrame = 27;
					TutorialState.instance.current.extraFrame = 5;
					break;
				case 3:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 28;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 30;
					TutorialState.instance.current.deathFrame = 31;
					TutorialState.instance.current.extraFrame = 180;
					break;
				case 4:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 32;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 34;
					TutorialState.instance.current.deathFrame = 35;
					TutorialState.instance.current.extraFrame = 6;
					break;
				case 5:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 36;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 38;
					TutorialState.instance.current.deathFrame = 39;
					TutorialState.instance.current.extraFrame = 7;
					break;
				default:
				}
			} else if (kind == 4) {
				if (packet.stream().readByte() == 0) {
					TutorialState.instance.confirmed = true;
				} else {
					TutorialState.instance.cancelled = true;
				}
			} else if (kind == 6) {
				String text = packet.stream().readUTF();
				TutorialState.instance.showText(text);
			} else if (kind == 0) {
				TutorialState.instance.timer = packet.stream().readShort();
			}

			// setStep runs for every sub-kind, including ones with no branch above, and after the
			// branch has read its payload.
			TutorialState.instance.setStep(kind);
		} catch (Exception e) {
		}
	}

	public static void setDisplayName(NetPacket packet) {
		try {
			byte kind = 2;
			short id = packet.stream().readShort();
			Actor actor;
			if ((actor = Actor.findById(id, kind)) == null) {
				return;
			}

			actor.displayName = packet.stream().readUTF();
		} catch (Exception e) {
		}
	}

	public static void showNotice(NetPacket packet) {
		try {
			String text = packet.stream().readUTF();
			ClientFlags.addMessage(new ChatLine(text, 0, 0, 7));
		} catch (Exception e) {
		}
	}

	public static void loadSkillSlots(NetPacket packet) {
		try {
			// The bonus is reset before the list is rebuilt, so it stays 0 unless an attribute of
			// type 25 is present. When several are present, the last one wins.
			PlayerCharacter.shieldBonus = 0;
			GameScreen.localPlayer.attributes.clear();
			// A signed count byte: values above 127 are negative, so the loop runs zero times.
			byte count = packet.stream().readByte();

			for (int i = 0; i < count; ++i) {
				ItemAttribute attribute = new ItemAttribute(packet.stream().readByte(), packet.stream().readShort());
				GameScreen.localPlayer.attributes.add(attribute);
				if (attribute.type == 25) {
					PlayerCharacter.shieldBonus = (short) attribute.value;
				}
			}

			// This runs after the loop so that the bonus reflects the final shield value.
			PlayerCharacter.updateBonus();
		} catch (Exception e) {
		}
	}

	public static void updateCoinsAndPoints(NetPacket packet) {
		try {
			GameScreen.localPlayer.coins = packet.stream().readInt();
			GameScreen.localPlayer.position[0] = packet.stream().readInt();
			GameScreen.localPlayer.position[1] = packet.stream().readInt();
		} catch (Exception e) {
		}
	}

	public static void handleQuestUpdate(NetPacket packet) {
		try {
			byte kind;
			// Only sub-kind 0 creates the dialog. Every other sub-kind is ignored until one
			// exists, because each of them dereferences Dialog2.instance.
			if ((kind = packet.stream().readByte()) == 0 || Dialog2.instance != null) {
				if (kind == 0) {
					byte mode = packet.stream().readByte();
					Dialog2.instance = new Dialog2(mode, -1);
					Dialog2.instance.attach(GameClient.mainScreen);
				} else if (kind == 1) {
					byte flag = 0;
					short slotId = packet.stream().readShort();
					byte rank = packet.stream().readByte();
					// In dialog modes 1, 10 and 11, an item whose rank is not 3 goes to slot 1
					// rather than slot 0.
					if ((Dialog2.instance.mode == 1 || Dialog2.instance.mode == 10 || Dialog2.instance.mode == 11)
							&& rank != 3) {
						flag = 1;
					}

					short count = packet.stream().readShort();
					GameObject found;
					if ((found = GameObject.find(rank, slotId, PlayerCharacter.inventory)) != null) {
						// The kind variable is reused to hold the shown rank. It keeps the
						// inventory item's rank for rank 3 and is forced to 5 otherwise. This runs
						// after the sub-kind dispatch, so it does not change the branch taken.
						kind = found.rank;
						if (rank != 3) {
							kind = 5;
						}

						GameObject replaced = new GameObject(rank, found.typeId, found.subId, count, kind, found.extra);
						replaced.locked = found.locked;
						EquipSlots.slots[flag] = replaced;
					}

					Dialog2.instance.refresh();
				} else if (kind == 2) {
					short typeId = packet.stream().readShort();
					kind = packet.stream().readByte();

					for (int i = 0; i < EquipSlots.slots.length; ++i) {
						// This walks every slot and dereferences each one. An empty (null) slot
						// before the match throws, and the catch below swallows the exception, so
						// later slots are left unchanged.
						if (EquipSlots.slots[i].typeId == typeId && EquipSlots.slots[i].slot == kind) {
							EquipSlots.slots[i] = null;
						}
					}
				} else if (kind == 3) {
					GameClient.showMessage(packet.stream().readUTF());
				} else if (kind == 4) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 5) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					// This short is read only to keep the stream aligned. Its value is discarded.
					packet.stream().readShort();
					short slotId = packet.stream().readShort();
					short count = packet.stream().readShort();
					byte rank;
					GameObject found;
					// The rank is read inside the condition, so it is consumed even when the item
					// is not found. A count of 0 or less leaves slot 1 untouched.
					if ((found = GameObject.find(rank = packet.stream().readByte(), slotId,
							PlayerCharacter.inventory)) != null && count > 0) {
						GameObject replaced = new GameObject(rank, found.typeId, found.subId, count, found.rank,
								found.extra);
						replaced.counted = true;
						EquipSlots.slots[1] = replaced;
					}

					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 6) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 7) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 20 || kind == 21 || kind == 22 || kind == 23) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					if (kind == 20 || kind == 22) {
						Dialog2.instance.state = 1;
					} else {
						Dialog2.instance.state = 3;
					}
				} else if (kind == 25) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 28 || kind == 29) {
					byte flag = 0;
					if (kind == 29) {
						flag = 1;
					}

					short slotId = packet.stream().readShort();
					byte rank = packet.stream().readByte();
					short count = packet.stream().readShort();
					byte slot = packet.stream().readByte();
					GameObject found;
					if ((found = GameObject.find(rank, slotId, PlayerCharacter.inventory)) != null) {
						byte shownRank = found.rank;
						if (rank != 3) {
							shownRank = 5;
						}

						found = new GameObject(rank, found.typeId, found.subId, count, shownRank, found.extra);
						EquipSlots.slots[flag] = found;
					}

					Dialog2.instance.slot = slot;
				} else if (kind == 25) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 27 || kind == 30) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					if (kind == 30) {
						Dialog2.instance.state = 3;
					} else {
						Dialog2.instance.state = 1;
					}
				} else if (kind == 31) {
					String text = packet.stream().readUTF();
					Dialog2.instance.number = packet.stream().readShort();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 32) {
					String text = packet.stream().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 3;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void openScreenWithText(NetPacket packet) {
		try {
			String text = packet.stream().readUTF();
			short slot = packet.stream().readShort();
			GameClient.openScreen(text, true, slot, (ItemList) null);
		} catch (Exception e) {
		}
	}

	public static void setDisplayFlags(NetPacket packet) {
		try {
			Combat.displayMode = packet.stream().readByte();
			Combat.displaySubMode = packet.stream().readByte();
		} catch (Exception e) {
		}
	}

	public static void setTimerValues(NetPacket packet) {
		try {
			// Only sub-kind 1 is handled. Any other first byte leaves the rest of the packet
			// unread.
			if (packet.stream().readByte() != 1) {
				return;
			}

			short id = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			int value = packet.stream().readInt();
			Actor actor;
			if ((actor = Actor.findById(id, kind)) == null) {
				return;
			}

			// The first timer value received for the local player moves targetState from 0 to 1.
			// Later values do not change it again.
			if (actor == GameScreen.localPlayer && PlayerCharacter.targetState == 0) {
				PlayerCharacter.targetState = 1;
			}

			actor.statValue = value;
			actor.statTime = GameClient.clock;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void handlePlayerList(NetPacket packet) {
		try {
			byte mode = packet.stream().readByte();
			// The map id is stored before the mode is checked, so it updates for every mode.
			lastMapId = packet.stream().readShort();
			if (mode == 0) {
				ChannelView.includesSelf = false;
				ChannelView.channels.clear();
				String name = packet.stream().readUTF();
				byte count = packet.stream().readByte();

				for (int i = 0; i < count; ++i) {
					short id = packet.stream().readShort();
					ChatManager entry = new ChatManager(id);
					entry.setInfo(packet.stream().readUTF(), packet.stream().readShort(), (byte) 0, (byte) 0);
					// The first entry in the list is always marked with status 1. Self inclusion
					// is detected only when the local player is that first entry.
					if (i == 0) {
						entry.status = 1;
						if (entry.id == GameScreen.localPlayer.playerId) {
							ChannelView.includesSelf = true;
						}
					}

					ChannelView.channels.add(entry);
				}

				ChannelView.current = new ChannelView((byte) -4, ChannelView.channels, name);
				ChannelView.current.show(GameClient.mainScreen);
				return;
			}

			if (mode == 1) {
				short id = packet.stream().readShort();
				// Modes 1 and 3 set status 1 and 2 respectively on the first entry with a matching
				// id, then stop searching.
				if (ChannelView.channels != null) {
					for (int i = 0; i < ChannelView.channels.size(); ++i) {
						ChatManager entry;
						if ((entry = (ChatManager) ChannelView.channels.get(i)).id == id) {
							entry.status = 1;
							return;
						}
					}
				}

				return;
			}

			if (mode == 2) {
				String name = packet.stream().readUTF();
				ChannelView.channels.clear();
				// The main screen is cleaned up only when another screen is active.
				if (GameClient.activeScreen != GameClient.mainScreen) {
					GameClient.mainScreen.cleanup();
				}

				GameClient.showMessage(name);
				return;
			}

			if (mode == 3) {
				short id = packet.stream().readShort();
				if (ChannelView.channels != null) {
					for (int i = 0; i < ChannelView.channels.size(); ++i) {
						ChatManager entry;
						if ((entry = (ChatManager) ChannelView.channels.get(i)).id == id) {
							entry.status = 2;
							return;
						}
					}
				}

				return;
			}
		} catch (Exception e) {
			return;
		}

	}

	public static void handleTemplateData(NetPacket packet) {
		try {
			byte mode;
			// Modes 0 and 3 are the only ones that read more of the packet. Both reuse the mode
			// variable for the entry count, so a count above 127 reads as a negative byte and the
			// array allocation throws.
			if ((mode = packet.stream().readByte()) == 0) {
				mode = packet.stream().readByte();
				ScrollLayer.setState((byte) 0);
				// The array is sized from the signed count byte. A count of 0 leaves an empty
				// array, and the size and load fields below are still set.
				effects = new ItemData[mode];

				for (int i = 0; i < mode; ++i) {
					byte[] data = readBlock(packet);
					effects[i] = ItemData.parse(data);
				}

				ScrollLayer.dataSize = packet.stream().readInt();
				ScrollLayer.loadedAt = GameClient.clock;
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.loadIndex = 0;
				return;
			}

			if (mode == 1) {
				// Modes 1, 2, 4 and 5 drop any loaded entries and clear the pending action, so no
				// stale list survives a refusal, a kick or a reconnect.
				effects = null;
				Arena.showPopup(GameConstants.TEXT_SERVER_CLOSED, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.setState((byte) 1);
				return;
			}

			if (mode == 2) {
				effects = null;
				Arena.showPopup(GameConstants.TEXT_SERVER_FULL, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.setState((byte) 2);
				return;
			}

			if (mode == 3) {
				mode = packet.stream().readByte();
				GameScreen.localPlayer.requestMode = 1;
				effects = new ItemData[mode];

				for (int i = 0; i < mode; ++i) {
					byte[] data = readBlock(packet);
					effects[i] = ItemData.parse(data);
				}

				ScrollLayer.dataSize = packet.stream().readInt();
				ScrollLayer.loadedAt = GameClient.clock;
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.loadIndex = 0;
				return;
			}

			if (mode == 5) {
				effects = null;
				Arena.showPopup(GameConstants.TEXT_KICKED, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				if (Combat.screenId == 8) {
					CombatScene.setState((byte) 3);
				} else if (Combat.screenId == 12) {
					ShopScene.setState((byte) 3);
				}

				return;
			}

			if (mode == 4) {
				effects = null;
				Arena.showPopup(GameConstants.TEXT_RECONNECT, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				CombatScene.setState((byte) 2);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads one length-prefixed block: a 4-byte length, then that many bytes. A negative length,
	 * or one larger than the bytes left in the stream, throws before the array is allocated, so a
	 * bad length cannot force a huge allocation or a short read.
	 */
	private static byte[] readBlock(NetPacket packet) throws Exception {
		int length = packet.stream().readInt();
		if (length < 0 || length > packet.stream().available()) {
			throw new IllegalArgumentException("invalid block length: " + length);
		}

		byte[] data = new byte[length];
		// The length was already checked against available(), so this single read is expected to
		// fill the whole array.
		packet.stream().read(data);
		return data;
	}

	public static void handleChatPacket(NetPacket packet) {
		try {
			byte kind;
			if ((kind = packet.stream().readByte()) == 0 || kind == 2) {
				short id = packet.stream().readShort();
				String text = packet.stream().readUTF();
				Arena.chatA.setId(id);
				Arena.chatA.text = text;
				Arena.chatA.kind = kind;
				return;
			}

			if (kind == 1) {
				Arena.chatOffsetX = packet.stream().readInt();
				Arena.chatOffsetY = packet.stream().readInt();
				return;
			}

			if (kind == 3) {
				short id = packet.stream().readShort();
				String text = packet.stream().readUTF();
				Arena.chatB.setId(id);
				Arena.chatB.text = text;
				Arena.chatB.kind = kind;
				return;
			}

			if (kind == 4) {
				Arena.chatA.kind = kind;
				short id = packet.stream().readShort();
				byte channel = packet.stream().readByte();
				// The kind variable is reused to hold the sub-channel byte. By this point the
				// dispatch has already returned or fallen through, so reuse is harmless.
				kind = packet.stream().readByte();
				Arena.chatA.setId(id);
				Arena.chatA.channel = channel;
				Arena.chatA.subChannel = kind;
				return;
			}

			if (kind != 5) {
				return;
			}

			// Sub-kind 5 turns on targeting only on screens at least 300 pixels wide. Narrower
			// screens fall back to the sub-kind 4 behaviour but still read the same fields,
			// including the trailing mode byte.
			if (ScreenSize.width >= 300) {
				GameScreen.targetingMode = true;
				Arena.chatA.kind = kind;
			} else {
				Arena.chatA.kind = 4;
			}

			short id = packet.stream().readShort();
			byte channel = packet.stream().readByte();
			kind = packet.stream().readByte();
			Arena.chatA.setId(id);
			Arena.chatA.channel = channel;
			Arena.chatA.subChannel = kind;
			Arena.chatMode = packet.stream().readByte();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void updateBonusValues(NetPacket packet) {
		try {
			// updateBonus runs before defenseRatio is read, so it sees the new attack and weapon
			// values but the previous defense ratio.
			PlayerCharacter.attackPower = packet.stream().readShort();
			PlayerCharacter.weaponBonus = packet.stream().readShort();
			PlayerCharacter.updateBonus();
			PlayerCharacter.defenseRatio = packet.stream().readShort();
		} catch (Exception e) {
		}
	}

	public final void handleGroupPacket(NetPacket packet) {
		try {
			byte kind;
			if ((kind = packet.stream().readByte()) == 0) {
				// Sub-kind 0 creates the badge the first time and updates it in place afterwards.
				// Most later sub-kinds require that the badge exists.
				if (GameScreen.localPlayer.badge == null) {
					GameScreen.localPlayer.badge = new Badge(packet.stream().readShort(),
							packet.stream().readUTF());
					return;
				}

				GameScreen.localPlayer.badge.code = packet.stream().readShort();
				GameScreen.localPlayer.badge.name = packet.stream().readUTF();
				return;
			}

			if (kind == 1) {
				if (GameScreen.localPlayer.badge == null) {
					// Without a badge, sub-kinds 1 to 4 post message 9 and return without reading
					// their payload.
					MapView.get().addMessage((byte) 9, "", 0, (byte) 0);
					return;
				}

				String name = packet.stream().readUTF();
				byte role = packet.stream().readByte();
				ChatManager entry;
				if ((entry = PlayerRegistry.find(name)) != null) {
					entry.role = role;
					// A role change for the local player's own name is mirrored into the player's
					// rank.
					if (entry.name.compareTo(GameScreen.localPlayer.nickname) == 0) {
						PlayerCharacter.rank = role;
					}
				}

				return;
			}

			if (kind == 2) {
				if (GameScreen.localPlayer.badge == null) {
					MapView.get().addMessage((byte) 9, "", 0, (byte) 0);
					return;
				}

				// The fields are read in wire order before any assignment. The last two fields are
				// read only after the registry may have been shown.
				Badge badgeRef = GameScreen.localPlayer.badge;
				short shortA = packet.stream().readShort();
				String stringB = packet.stream().readUTF();
				short shortC = packet.stream().readShort();
				int intD = packet.stream().readInt();
				int intE = packet.stream().readInt();
				byte byteF = packet.stream().readByte();
				byte byteG = packet.stream().readByte();
				int intH = packet.stream().readInt();
				String name = packet.stream().readUTF();
				int hCopy = intH;
				byte gCopy = byteG;
				byte fCopy = byteF;
				int eCopy = intE;
				int dCopy = intD;
				short cCopy = shortC;
				String bCopy = stringB;
				short aCopy = shortA;
				Badge copyRef = badgeRef;
				badgeRef.value = aCopy;
				copyRef.label = bCopy;
				copyRef.level = cCopy;
				copyRef.xp = dCopy;
				copyRef.nextXp = eCopy;
				copyRef.memberCount = fCopy;
				copyRef.memberLimit = gCopy;
				copyRef.funds = hCopy;
				name = GameMidlet.normalizeText(name);
				copyRef.description = name;
				// lastKeyTag 0 means the registry has not been shown yet. This branch shows it
				// once and sets the tag to 1. Sub-kind 10 resets the tag to -1.
				if (PlayerCharacter.lastKeyTag == 0) {
					if (GameClient.registry == null) {
						GameClient.registry = new PlayerRegistry(GameScreen.localPlayer.badge);
					}

					GameClient.registry.show(GameClient.mainScreen);
					PlayerCharacter.lastKeyTag = 1;
				}

				GameScreen.localPlayer.badge.status = packet.stream().readByte();
				GameScreen.localPlayer.badge.expiry = packet.stream().readInt();
				return;
			}

			if (kind == 3) {
				if (GameScreen.localPlayer.badge == null) {
					MapView.get().addMessage((byte) 9, "", 0, (byte) 0);
					return;
				}

				kind = packet.stream().readByte();

				// The kind variable is reused as the signed count of character records.
				for (int i = 0; i < kind; ++i) {
					loadCharacterInfo(packet);
				}

				UiTimer.delay = 10;
				return;
			}

			if (kind == 4) {
				if (GameScreen.localPlayer.badge == null) {
					MapView.get().addMessage((byte) 9, "", 0, (byte) 0);
					return;
				}

				short height = packet.stream().readShort();
				short width = packet.stream().readShort();
				short[] stats = new short[5];

				int i;
				for (i = 0; i < stats.length; ++i) {
					stats[i] = packet.stream().readShort();
				}

				GameScreen.localPlayer.badge.width = width;
				GameScreen.localPlayer.badge.height = height;
				GameScreen.localPlayer.badge.stats = stats;
				return;
			}

			if (kind == 5) {
				Actor actor;
				if ((actor = Actor.findById(packet.stream().readShort(), (byte) 0)) != null) {
					short code = packet.stream().readShort();
					short value = packet.stream().readShort();
					kind = packet.stream().readByte();
					// The kind variable holds the slot/rank byte here. For the local player it
					// also becomes PlayerCharacter.rank.
					if (actor.badge == null) {
						actor.badge = new Badge(code, value, kind);
					} else {
						actor.badge.code = code;
						actor.badge.value = value;
						actor.badge.slot = kind;
					}

					if (actor == GameScreen.localPlayer) {
						PlayerCharacter.rank = kind;
					}

					byte tier = packet.stream().readByte();
					actor.badge.mark = tier;
				}

				// The name label is refreshed even when the actor's badge was not touched.
				if (actor != null && actor.nameLabel != null) {
					actor.nameLabel.refresh();
				}

				return;
			}

			if (kind == 8) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					applyChatEntry(packet, 0);
					GameClient.registry.show(GameClient.registry.primary);
				}

				return;
			}

			if (kind == 7) {
				int id = packet.stream().readInt();
				String text = packet.stream().readUTF();
				ChatManager.post(id, (byte) 6, text, GameConstants.TEXT_CHAT_ALERT, 0, 0);
				return;
			}

			if (kind == 9) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					GameScreen.localPlayer.badge.events.clear();
					short count = packet.stream().readShort();

					for (int i = 0; i < count; ++i) {
						applyChatEntry(packet, 0);
					}

					return;
				}

				return;
			}

			if (kind == 11) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					short index = packet.stream().readShort();
					GameClient.registry.primary.remove(index);
				}

				return;
			}

			if (kind == 10) {
				Actor actor;
				if ((actor = Actor.findById(packet.stream().readShort(), (byte) 0)) != null && actor.badge != null) {
					actor.badge = null;
				}

				// The registry is closed only when the local player leaves while the registry
				// screen is active.
				if (actor == GameScreen.localPlayer && GameClient.activeScreen == GameClient.registry) {
					GameClient.mainScreen.cleanup();
					GameClient.registry = null;
					PlayerCharacter.lastKeyTag = -1;
				}

				return;
			}

			if (kind == 12) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					if ((kind = packet.stream().readByte()) == 0) {
						loadCharacterInfo(packet);
					} else if (kind == 1) {
						PlayerRegistry.remove(packet.stream().readUTF());
					}

					GameClient.registry.show(GameClient.registry.secondary);
				}

				return;
			}

			if (kind == 13) {
				int value = packet.stream().readInt();
				Display.instance.setValue(value);
				int score = packet.stream().readInt();
				ChatManager entry;
				if ((entry = PlayerRegistry.findById(GameScreen.localPlayer.playerId)) != null) {
					entry.score = score;
				}

				return;
			}

			if (kind == 14) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					String text = packet.stream().readUTF();
					GameScreen.localPlayer.badge.description = text;
					GameClient.registry.textBox.setText(text, GameClient.registry.textBox.width - 6);
					GameClient.registry.show(GameClient.registry.textBox);
				}

				return;
			}

			if (kind == 15) {
				short[] values = new short[5];

				int i;
				for (i = 0; i < values.length; ++i) {
					values[i] = packet.stream().readShort();
				}

				for (i = 0; i < PlayerCharacter.shortcuts.length; ++i) {
					ItemTemplate shortcut = PlayerCharacter.shortcuts[i];
					// Only the first five shortcuts receive values. Any further shortcuts keep
					// their current values.
					if (i < values.length) {
						shortcut.value = values[i];
					}
				}

				return;
			}

			if (kind == 16) {
				if (GameScreen.localPlayer.badge == null) {
					return;
				}

				GameScreen.localPlayer.badge.flags = packet.stream().readByte();
				GameScreen.localPlayer.badge.xp = packet.stream().readInt();
				return;
			}

			if (kind == 17) {
				if (GameScreen.localPlayer.badge == null) {
					return;
				}

				GameScreen.localPlayer.badge.startTick = packet.stream().readInt();
				GameScreen.localPlayer.badge.endTick = packet.stream().readInt();
				return;
			}

			if (kind == 19) {
				onSecondaryChest(packet);
				return;
			}

			if (kind == 20) {
				if (GameScreen.localPlayer.badge != null && GameClient.registry != null) {
					GameClient.registry.panel.entries.clear();

					// the entries fill the rest of the packet
					while (packet.stream().available() > 0) {
						applyChatEntry(packet, 1);
					}

					GameClient.registry.show(GameClient.registry.panel);
				}

				return;
			}

			if (kind != 21) {
				return;
			}

			// Sub-kind 21 is the last one handled. It leaves the menu screen before showing the
			// message.
			String text = packet.stream().readUTF();
			if (GameClient.activeScreen == GameClient.menuScreen) {
				GameClient.mainScreen.cleanup();
			}

			GameClient.showMessage(text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
