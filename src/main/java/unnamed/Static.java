/*
 * Keeps one shared list of integer class indices and turns each index into calls on a fixed set of
 * game classes. Callers add indices through regClass. The single static Vector that holds them is
 * built in the static block and handed to the lib.Stack superclass by every constructor call. The
 * two dispatch methods, cinitclones and clears, each take one index and call the matching static
 * method on the class listed under that number, so a number selects the same class in both. Case
 * numbers run from 0 to 125 with gaps, such as 3, 10 and 27, and those gaps select nothing.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * The class is declared final and extends lib.Stack, so it can't be subclassed; what it adds is
 * the registry of indices and the two switches. An instance has no fields of its own, and
 * constructing another instance neither replaces nor empties staticvector. A trace: regClass(17)
 * stores Integer 17, then calling cinitclones(17) on an instance runs Network.cinitclone(), and
 * clears(17) runs Network.clears(). Calling either with 3 does nothing, because neither switch has
 * a case for 3.
 */
public final class Static extends Stack
{
  /**
   * The field is static, so the whole class shares it rather than any one instance. It has no
   * initializer here; the static block below assigns it. Java runs that block when the class is
   * initialized, which happens before any static method call or constructor can run, so regClass
   * and the constructor never see this field as null. Code in this class only appends to it, one
   * element per regClass call, and never removes or reorders elements.
   */
  private static Vector staticvector;
  /**
   * Appends the index without checking for duplicates or for range. Registering the same number
   * twice stores it twice, and a number that has no case in the switches is stored even though
   * both switches ignore it. The value is boxed because a Vector only holds objects.
   */
  public static void 	regClass(int i ) { staticvector.addElement(new Integer(i)); }
  /**
   * Passes the shared vector to the lib.Stack constructor, so every instance is built over the
   * same list. The super call has to come first, and it can use staticvector here only because the
   * field is static; an instance field would not yet be set when super runs. Indices registered
   * before construction are already in the vector at that point, in the order regClass was called
   * and with any duplicates kept. Registering 5, 38 and 5 gives three elements in that order.
   */
  public Static(){super(staticvector);}
  static {staticvector = new Vector();};

  /**
   * Maps an index to a static cinitclone call. Only the numbers that the program's classes
   * register have a case; any other value matches no case and the method returns without doing
   * anything or throwing. Adding a class means adding a case here and the matching case in
   * clears, with the same number in both places.
   */
  public final void cinitclones(int i){switch(i){case 0: GameClient.cinitclone(); break; case 1: ChatMessage.cinitclone(); break; case 2: Display.cinitclone(); break; case 4: ClientFlags.cinitclone(); break; case 5: GameObject.cinitclone(); break; case 6: UiTimer.cinitclone(); break; case 7: ShopList.cinitclone(); break; case 8: SoundManager.cinitclone(); break; case 9: Resources.cinitclone(); break; case 11: OptionMenu.cinitclone(); break; case 12: Cache.cinitclone(); break; case 13: Inventory.cinitclone(); break; case 14: PacketRouter.cinitclone(); break; case 15: ChannelView.cinitclone(); break; case 16: DialogScreen.cinitclone(); break; case 17: Network.cinitclone(); break; case 18: InfoScreen.cinitclone(); break; case 19: Cache2.cinitclone(); break; case 20: WorldMap.cinitclone(); break; case 21: HelpMenu.cinitclone(); break; case 22: Dialog2.cinitclone(); break; case 23: TradeWindow.cinitclone(); break; case 24: GameConstants.cinitclone(); break; case 25: TutorialState.cinitclone(); break; case 26: GameState.cinitclone(); break; case 28: ShopScene.cinitclone(); break; case 29: AccountStore.cinitclone(); break; case 31: Quest.cinitclone(); break; case 32: ModuleLoader.cinitclone(); break; case 33: ScreenManager.cinitclone(); break; case 34: DebugLog.cinitclone(); break; case 35: RandomSource.cinitclone(); break; case 37: RewardScreen.cinitclone(); break; case 38: GameMidlet.cinitclone(); break; case 39: MenuManager.cinitclone(); break; case 40: Achievement.cinitclone(); break; case 41: Fonts.cinitclone(); break; case 42: Flags.cinitclone(); break; case 43: RubyShopScreen.cinitclone(); break; case 44: ExchangeScreen.cinitclone(); break; case 46: SidePanel.cinitclone(); break; case 47: MemberDetailScreen.cinitclone(); break; case 48: PlayerCharacter.cinitclone(); break; case 50: MessageBox.cinitclone(); break; case 53: LoadState.cinitclone(); break; case 54: CombatScene.cinitclone(); break; case 55: ScreenSize.cinitclone(); break; case 56: BadgeScreen.cinitclone(); break; case 57: PartyWindow.cinitclone(); break; case 58: ShopScreen.cinitclone(); break; case 59: PlayerState.cinitclone(); break; case 60: TeamManager.cinitclone(); break; case 61: CraftScreen.cinitclone(); break; case 62: Flags2.cinitclone(); break; case 64: Arena.cinitclone(); break; case 66: Effect.cinitclone(); break; case 68: ActionBar.cinitclone(); break; case 70: ClientConfig.cinitclone(); break; case 71: GameFlags.cinitclone(); break; case 72: ItemPanel.cinitclone(); break; case 74: EffectSounds.cinitclone(); break; case 76: MapState.cinitclone(); break; case 79: ChatState.cinitclone(); break; case 81: PacketHandler.cinitclone(); break; case 82: EquipSlots.cinitclone(); break; case 83: UpgradeSaveLoader.cinitclone(); break; case 85: ItemEffect.cinitclone(); break; case 86: TileMap.cinitclone(); break; case 88: AlertState.cinitclone(); break; case 89: GameItem.cinitclone(); break; case 90: TradeState.cinitclone(); break; case 91: UpgradeData.cinitclone(); break; case 92: BaseScreen.cinitclone(); break; case 96: MapData.cinitclone(); break; case 97: ChatOverlay.cinitclone(); break; case 99: ItemSelectDialog.cinitclone(); break; case 100: MentorList.cinitclone(); break; case 101: MapView.cinitclone(); break; case 103: ChatDialog.cinitclone(); break; case 104: MemberListScreen.cinitclone(); break; case 106: SimpleDialog.cinitclone(); break; case 107: ViewPort.cinitclone(); break; case 111: MentorInfo.cinitclone(); break; case 112: ItemData.cinitclone(); break; case 113: Actor.cinitclone(); break; case 114: GameScreen.cinitclone(); break; case 116: Locale.cinitclone(); break; case 117: Connection.cinitclone(); break; case 118: QuestEvent.cinitclone(); break; case 119: PlayerRegistry.cinitclone(); break; case 121: Navigator.cinitclone(); break; case 122: Combat.cinitclone(); break; case 124: EnterText.cinitclone(); break; case 125: ScrollLayer.cinitclone(); break; } }

  /**
   * Mirror of cinitclones for the static clears calls, using the same numbering, so index 38
   * reaches GameMidlet in both switches. An index with no case is silently ignored here as
   * well. If the two switches drift apart, the wrong class is reset.
   */
  public final void clears(int i){switch(i){case 0: GameClient.clears(); break; case 1: ChatMessage.clears(); break; case 2: Display.clears(); break; case 4: ClientFlags.clears(); break; case 5: GameObject.clears(); break; case 6: UiTimer.clears(); break; case 7: ShopList.clears(); break; case 8: SoundManager.clears(); break; case 9: Resources.clears(); break; case 11: OptionMenu.clears(); break; case 12: Cache.clears(); break; case 13: Inventory.clears(); break; case 14: PacketRouter.clears(); break; case 15: ChannelView.clears(); break; case 16: DialogScreen.clears(); break; case 17: Network.clears(); break; case 18: InfoScreen.clears(); break; case 19: Cache2.clears(); break; case 20: WorldMap.clears(); break; case 21: HelpMenu.clears(); break; case 22: Dialog2.clears(); break; case 23: TradeWindow.clears(); break; case 24: GameConstants.clears(); break; case 25: TutorialState.clears(); break; case 26: GameState.clears(); break; case 28: ShopScene.clears(); break; case 29: AccountStore.clears(); break; case 31: Quest.clears(); break; case 32: ModuleLoader.clears(); break; case 33: ScreenManager.clears(); break; case 34: DebugLog.clears(); break; case 35: RandomSource.clears(); break; case 37: RewardScreen.clears(); break; case 38: GameMidlet.clears(); break; case 39: MenuManager.clears(); break; case 40: Achievement.clears(); break; case 41: Fonts.clears(); break; case 42: Flags.clears(); break; case 43: RubyShopScreen.clears(); break; case 44: ExchangeScreen.clears(); break; case 46: SidePanel.clears(); break; case 47: MemberDetailScreen.clears(); break; case 48: PlayerCharacter.clears(); break; case 50: MessageBox.clears(); break; case 53: LoadState.clears(); break; case 54: CombatScene.clears(); break; case 55: ScreenSize.clears(); break; case 56: BadgeScreen.clears(); break; case 57: PartyWindow.clears(); break; case 58: ShopScreen.clears(); break; case 59: PlayerState.clears(); break; case 60: TeamManager.clears(); break; case 61: CraftScreen.clears(); break; case 62: Flags2.clears(); break; case 64: Arena.clears(); break; case 66: Effect.clears(); break; case 68: ActionBar.clears(); break; case 70: ClientConfig.clears(); break; case 71: GameFlags.clears(); break; case 72: ItemPanel.clears(); break; case 74: EffectSounds.clears(); break; case 76: MapState.clears(); break; case 79: ChatState.clears(); break; case 81: PacketHandler.clears(); break; case 82: EquipSlots.clears(); break; case 83: UpgradeSaveLoader.clears(); break; case 85: ItemEffect.clears(); break; case 86: TileMap.clears(); break; case 88: AlertState.clears(); break; case 89: GameItem.clears(); break; case 90: TradeState.clears(); break; case 91: UpgradeData.clears(); break; case 92: BaseScreen.clears(); break; case 96: MapData.clears(); break; case 97: ChatOverlay.clears(); break; case 99: ItemSelectDialog.clears(); break; case 100: MentorList.clears(); break; case 101: MapView.clears(); break; case 103: ChatDialog.clears(); break; case 104: MemberListScreen.clears(); break; case 106: SimpleDialog.clears(); break; case 107: ViewPort.clears(); break; case 111: MentorInfo.clears(); break; case 112: ItemData.clears(); break; case 113: Actor.clears(); break; case 114: GameScreen.clears(); break; case 116: Locale.clears(); break; case 117: Connection.clears(); break; case 118: QuestEvent.clears(); break; case 119: PlayerRegistry.clears(); break; case 121: Navigator.clears(); break; case 122: Combat.clears(); break; case 124: EnterText.clears(); break; case 125: ScrollLayer.clears(); break; } }
}
