/*
 * Maps small integer indices to static hooks on many of the game's classes, with 126 indices
 * numbered 0 through 125. Indices are collected through regClass into one shared Vector, and that
 * same Vector object is handed to the Stack superclass each time an instance is built. Given an
 * index, cinitclones runs the matching class's cinitclone method and clears runs the matching
 * class's clears method. Both switches use the same index-to-class table. An index outside that
 * range is simply ignored by both dispatchers.
 */
package app.net;

import app.net.com.silvershield.onepiece.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Declared final, so the index table cannot be extended by subclassing. A new class is added by
 * giving it a fresh number and adding a case with that number to both switches below.
 */
public final class Static extends Stack {

	/**
	 * Initialised once when the class loads, before any constructor or regClass call, so every
	 * registered index lands in this single list whether or not an instance exists yet. Entries
	 * keep their insertion order and are stored as Integer objects, since a Vector holds only
	 * objects.
	 */
	private static Vector staticvector = new Vector();

	/**
	 * Every instance is built over the same Vector object, because the static field's reference is
	 * what gets passed to Stack. Creating several instances does not create several lists.
	 */
	public Static() { super(staticvector); }
	/**
	 * Static, so it can be called before any Static instance exists. No range or duplicate check
	 * is made. For example, regClass(5) called twice stores two Integer 5 entries, and
	 * regClass(200) is stored even though neither switch has a case 200.
	 */
	public static void regClass(int clsdx){ 
		// Boxing is done by hand with new Integer because Vector.addElement takes an Object, not
		// an int.
		staticvector.addElement(new Integer(clsdx));
	}


	/**
	 * Runs the static cinitclone hook of the class numbered clsdx. It uses no instance state and
	 * returns nothing, so a caller cannot tell whether an index matched. For example,
	 * cinitclones(5) reaches Item.cinitclone(), and cinitclones(38) reaches
	 * GameMidlet.cinitclone() in the imported package.
	 */
	public final void cinitclones(int clsdx){ 
		// There is no default branch, so an index below 0 or above 125 matches nothing and the
		// method returns without doing anything. Each case ends in break so exactly one hook runs
		// per call. Removing a break would also run the next numbered class's hook.
		switch(clsdx){

			// Index 0 maps to GameState. Case numbers run consecutively from here to 125 with no
			// gaps, so every value in that range calls exactly one hook.
			case 0: 
				GameState.cinitclone();
				break;
			case 1: 
				Dispatcher.cinitclone();
				break;
			case 2: 
				StaticSlot2.cinitclone();
				break;
			case 3: 
				SkillData.cinitclone();
				break;
			case 4: 
				PopupText.cinitclone();
				break;
			case 5: 
				Item.cinitclone();
				break;
			case 6: 
				StaticSlot6.cinitclone();
				break;
			case 7: 
				StaticSlot7.cinitclone();
				break;
			case 8: 
				StaticSlot8.cinitclone();
				break;
			case 9: 
				StaticSlot9.cinitclone();
				break;
			case 10: 
				StaticSlot10.cinitclone();
				break;
			case 11: 
				StaticSlot11.cinitclone();
				break;
			case 12: 
				StaticSlot12.cinitclone();
				break;
			case 13: 
				StaticSlot13.cinitclone();
				break;
			case 14: 
				StaticSlot14.cinitclone();
				break;
			case 15: 
				StaticSlot15.cinitclone();
				break;
			case 16: 
				StaticSlot16.cinitclone();
				break;
			case 17: 
				StaticSlot17.cinitclone();
				break;
			case 18: 
				StaticSlot18.cinitclone();
				break;
			case 19: 
				StaticSlot19.cinitclone();
				break;
			case 20: 
				StaticSlot20.cinitclone();
				break;
			case 21: 
				StaticSlot21.cinitclone();
				break;
			case 22: 
				StaticSlot22.cinitclone();
				break;
			case 23: 
				StaticSlot23.cinitclone();
				break;
			case 24: 
				Strings.cinitclone();
				break;
			case 25: 
				Battle.cinitclone();
				break;
			case 26: 
				AutoBot.cinitclone();
				break;
			case 27: 
				GameState2.cinitclone();
				break;
			case 28: 
				StaticSlot28.cinitclone();
				break;
			case 29: 
				StaticSlot29.cinitclone();
				break;
			case 30: 
				Phase.cinitclone();
				break;
			case 31: 
				Quest.cinitclone();
				break;
			case 32: 
				StaticSlot32.cinitclone();
				break;
			case 33: 
				StaticSlot33.cinitclone();
				break;
			case 34: 
				StaticSlot34.cinitclone();
				break;
			case 35: 
				StaticSlot35.cinitclone();
				break;
			case 36: 
				LootRequest.cinitclone();
				break;
			case 37: 
				StaticSlot37.cinitclone();
				break;
			// GameMidlet is the only target outside app.net, which is why the import at the top is
			// needed. It must keep the same number, 38, in clears.
			case 38: 
				GameMidlet.cinitclone();
				break;
			case 39: 
				StaticSlot39.cinitclone();
				break;
			case 40: 
				GameObject.cinitclone();
				break;
			case 41: 
				StaticSlot41.cinitclone();
				break;
			case 42: 
				StaticSlot42.cinitclone();
				break;
			case 43: 
				StaticSlot43.cinitclone();
				break;
			case 44: 
				StaticSlot44.cinitclone();
				break;
			case 45: 
				StaticSlot45.cinitclone();
				break;
			case 46: 
				StaticSlot46.cinitclone();
				break;
			case 47: 
				StaticSlot47.cinitclone();
				break;
			// The package-qualified name makes clear that the call targets this package's
			// Character class rather than java.lang.Character. Inside app.net the short name would
			// already resolve to the package class, but the qualifier removes any doubt for a
			// reader.
			case 48: 
				app.net.Character.cinitclone();
				break;
			case 49: 
				StaticSlot49.cinitclone();
				break;
			case 50: 
				StaticSlot50.cinitclone();
				break;
			case 51: 
				StaticSlot51.cinitclone();
				break;
			case 52: 
				StaticSlot52.cinitclone();
				break;
			case 53: 
				StaticSlot53.cinitclone();
				break;
			case 54: 
				SceneController.cinitclone();
				break;
			case 55: 
				Config.cinitclone();
				break;
			case 56: 
				Monster.cinitclone();
				break;
			case 57: 
				StaticSlot57.cinitclone();
				break;
			case 58: 
				StaticSlot58.cinitclone();
				break;
			case 59: 
				Pet.cinitclone();
				break;
			case 60: 
				StaticSlot60.cinitclone();
				break;
			case 61: 
				Window.cinitclone();
				break;
			case 62: 
				StaticSlot62.cinitclone();
				break;
			case 63: 
				QuestManager.cinitclone();
				break;
			case 64: 
				StaticSlot64.cinitclone();
				break;
			case 65: 
				Timer.cinitclone();
				break;
			case 66: 
				StaticSlot66.cinitclone();
				break;
			case 67: 
				StaticSlot67.cinitclone();
				break;
			case 68: 
				StaticSlot68.cinitclone();
				break;
			case 69: 
				StaticSlot69.cinitclone();
				break;
			case 70: 
				StaticSlot70.cinitclone();
				break;
			case 71: 
				Flags.cinitclone();
				break;
			case 72: 
				Effects.cinitclone();
				break;
			case 73: 
				Party.cinitclone();
				break;
			case 74: 
				Notifier.cinitclone();
				break;
			case 75: 
				StaticSlot75.cinitclone();
				break;
			case 76: 
				StaticSlot76.cinitclone();
				break;
			case 77: 
				StaticSlot77.cinitclone();
				break;
			case 78: 
				StaticSlot78.cinitclone();
				break;
			case 79: 
				StaticSlot79.cinitclone();
				break;
			case 80: 
				StaticSlot80.cinitclone();
				break;
			case 81: 
				ServerPacketHandler.cinitclone();
				break;
			case 82: 
				Slots.cinitclone();
				break;
			case 83: 
				StaticSlot83.cinitclone();
				break;
			case 84: 
				StaticSlot84.cinitclone();
				break;
			case 85: 
				StaticSlot85.cinitclone();
				break;
			case 86: 
				StaticSlot86.cinitclone();
				break;
			case 87: 
				StaticSlot87.cinitclone();
				break;
			case 88: 
				StaticSlot88.cinitclone();
				break;
			case 89: 
				ItemStack.cinitclone();
				break;
			case 90: 
				StaticSlot90.cinitclone();
				break;
			case 91: 
				StaticSlot91.cinitclone();
				break;
			case 92: 
				BaseHandler.cinitclone();
				break;
			case 93: 
				StaticSlot93.cinitclone();
				break;
			case 94: 
				StaticSlot94.cinitclone();
				break;
			case 95: 
				StaticSlot95.cinitclone();
				break;
			case 96: 
				StaticSlot96.cinitclone();
				break;
			case 97: 
				StaticSlot97.cinitclone();
				break;
			case 98: 
				StaticSlot98.cinitclone();
				break;
			case 99: 
				SlotPickMenu.cinitclone();
				break;
			case 100: 
				StaticSlot100.cinitclone();
				break;
			case 101: 
				StaticSlot101.cinitclone();
				break;
			case 102: 
				StaticSlot102.cinitclone();
				break;
			case 103: 
				StaticSlot103.cinitclone();
				break;
			case 104: 
				StaticSlot104.cinitclone();
				break;
			case 105: 
				StaticSlot105.cinitclone();
				break;
			case 106: 
				StaticSlot106.cinitclone();
				break;
			case 107: 
				StaticSlot107.cinitclone();
				break;
			case 108: 
				StaticSlot108.cinitclone();
				break;
			case 109: 
				Panel.cinitclone();
				break;
			case 110: 
				MenuItem.cinitclone();
				break;
			case 111: 
				StaticSlot111.cinitclone();
				break;
			case 112: 
				StaticSlot112.cinitclone();
				break;
			case 113: 
				StaticSlot113.cinitclone();
				break;
			case 114: 
				GameScreen.cinitclone();
				break;
			case 115: 
				StaticSlot115.cinitclone();
				break;
			case 116: 
				Sprite.cinitclone();
				break;
			case 117: 
				DialogData.cinitclone();
				break;
			case 118: 
				Bag.cinitclone();
				break;
			case 119: 
				UnitLookup.cinitclone();
				break;
			case 120: 
				StaticSlot120.cinitclone();
				break;
			case 121: 
				Session.cinitclone();
				break;
			case 122: 
				Settings.cinitclone();
				break;
			case 123: 
				StaticSlot123.cinitclone();
				break;
			case 124: 
				StaticSlot124.cinitclone();
				break;
			// This is the highest index handled. Registering a larger number has no effect here
			// until a case for it is added to both switches.
			case 125: 
				StaticSlot125.cinitclone();
				break;
        }
    }

	/**
	 * Counterpart of cinitclones: the same index selects the same class, but that class's static
	 * clears method runs instead. The two tables must stay aligned number for number, because a
	 * caller that initialises index 30 and later clears index 30 expects both calls to reach
	 * Phase.
	 */
	public final void clears(int clsdx){ 
		// As in cinitclones, unmatched indices are silently ignored. A wrong case number therefore
		// shows up only as one class whose clears never runs and another whose clears runs
		// unexpectedly.
		switch(clsdx){

			// Case numbers here must match cinitclones exactly, so index 0 again reaches
			// GameState.
			case 0: 
				GameState.clears();
				break;
			case 1: 
				Dispatcher.clears();
				break;
			case 2: 
				StaticSlot2.clears();
				break;
			case 3: 
				SkillData.clears();
				break;
			case 4: 
				PopupText.clears();
				break;
			case 5: 
				Item.clears();
				break;
			case 6: 
				StaticSlot6.clears();
				break;
			case 7: 
				StaticSlot7.clears();
				break;
			case 8: 
				StaticSlot8.clears();
				break;
			case 9: 
				StaticSlot9.clears();
				break;
			case 10: 
				StaticSlot10.clears();
				break;
			case 11: 
				StaticSlot11.clears();
				break;
			case 12: 
				StaticSlot12.clears();
				break;
			case 13: 
				StaticSlot13.clears();
				break;
			case 14: 
				StaticSlot14.clears();
				break;
			case 15: 
				StaticSlot15.clears();
				break;
			case 16: 
				StaticSlot16.clears();
				break;
			case 17: 
				StaticSlot17.clears();
				break;
			case 18: 
				StaticSlot18.clears();
				break;
			case 19: 
				StaticSlot19.clears();
				break;
			case 20: 
				StaticSlot20.clears();
				break;
			case 21: 
				StaticSlot21.clears();
				break;
			case 22: 
				StaticSlot22.clears();
				break;
			case 23: 
				StaticSlot23.clears();
				break;
			case 24: 
				Strings.clears();
				break;
			case 25: 
				Battle.clears();
				break;
			case 26: 
				AutoBot.clears();
				break;
			case 27: 
				GameState2.clears();
				break;
			case 28: 
				StaticSlot28.clears();
				break;
			case 29: 
				StaticSlot29.clears();
				break;
			case 30: 
				Phase.clears();
				break;
			case 31: 
				Quest.clears();
				break;
			case 32: 
				StaticSlot32.clears();
				break;
			case 33: 
				StaticSlot33.clears();
				break;
			case 34: 
				StaticSlot34.clears();
				break;
			case 35: 
				StaticSlot35.clears();
				break;
			case 36: 
				LootRequest.clears();
				break;
			case 37: 
				StaticSlot37.clears();
				break;
			case 38: 
				GameMidlet.clears();
				break;
			case 39: 
				StaticSlot39.clears();
				break;
			case 40: 
				GameObject.clears();
				break;
			case 41: 
				StaticSlot41.clears();
				break;
			case 42: 
				StaticSlot42.clears();
				break;
			case 43: 
				StaticSlot43.clears();
				break;
			case 44: 
				StaticSlot44.clears();
				break;
			case 45: 
				StaticSlot45.clears();
				break;
			case 46: 
				StaticSlot46.clears();
				break;
			case 47: 
				StaticSlot47.clears();
				break;
			// Qualified for the same reason as case 48 in cinitclones.
			case 48: 
				app.net.Character.clears();
				break;
			case 49: 
				StaticSlot49.clears();
				break;
			case 50: 
				StaticSlot50.clears();
				break;
			case 51: 
				StaticSlot51.clears();
				break;
			case 52: 
				StaticSlot52.clears();
				break;
			case 53: 
				StaticSlot53.clears();
				break;
			case 54: 
				SceneController.clears();
				break;
			case 55: 
				Config.clears();
				break;
			case 56: 
				Monster.clears();
				break;
			case 57: 
				StaticSlot57.clears();
				break;
			case 58: 
				StaticSlot58.clears();
				break;
			case 59: 
				Pet.clears();
				break;
			case 60: 
				StaticSlot60.clears();
				break;
			case 61: 
				Window.clears();
				break;
			case 62: 
				StaticSlot62.clears();
				break;
			case 63: 
				QuestManager.clears();
				break;
			case 64: 
				StaticSlot64.clears();
				break;
			case 65: 
				Timer.clears();
				break;
			case 66: 
				StaticSlot66.clears();
				break;
			case 67: 
				StaticSlot67.clears();
				break;
			case 68: 
				StaticSlot68.clears();
				break;
			case 69: 
				StaticSlot69.clears();
				break;
			case 70: 
				StaticSlot70.clears();
				break;
			case 71: 
				Flags.clears();
				break;
			case 72: 
				Effects.clears();
				break;
			case 73: 
				Party.clears();
				break;
			case 74: 
				Notifier.clears();
				break;
			case 75: 
				StaticSlot75.clears();
				break;
			case 76: 
				StaticSlot76.clears();
				break;
			case 77: 
				StaticSlot77.clears();
				break;
			case 78: 
				StaticSlot78.clears();
				break;
			case 79: 
				StaticSlot79.clears();
				break;
			case 80: 
				StaticSlot80.clears();
				break;
			case 81: 
				ServerPacketHandler.clears();
				break;
			case 82: 
				Slots.clears();
				break;
			case 83: 
				StaticSlot83.clears();
				break;
			case 84: 
				StaticSlot84.clears();
				break;
			case 85: 
				StaticSlot85.clears();
				break;
			case 86: 
				StaticSlot86.clears();
				break;
			case 87: 
				StaticSlot87.clears();
				break;
			case 88: 
				StaticSlot88.clears();
				break;
			case 89: 
				ItemStack.clears();
				break;
			case 90: 
				StaticSlot90.clears();
				break;
			case 91: 
				StaticSlot91.clears();
				break;
			case 92: 
				BaseHandler.clears();
				break;
			case 93: 
				StaticSlot93.clears();
				break;
			case 94: 
				StaticSlot94.clears();
				break;
			case 95: 
				StaticSlot95.clears();
				break;
			case 96: 
				StaticSlot96.clears();
				break;
			case 97: 
				StaticSlot97.clears();
				break;
			case 98: 
				StaticSlot98.clears();
				break;
			case 99: 
				SlotPickMenu.clears();
				break;
			case 100: 
				StaticSlot100.clears();
				break;
			case 101: 
				StaticSlot101.clears();
				break;
			case 102: 
				StaticSlot102.clears();
				break;
			case 103: 
				StaticSlot103.clears();
				break;
			case 104: 
				StaticSlot104.clears();
				break;
			case 105: 
				StaticSlot105.clears();
				break;
			case 106: 
				StaticSlot106.clears();
				break;
			case 107: 
				StaticSlot107.clears();
				break;
			case 108: 
				StaticSlot108.clears();
				break;
			case 109: 
				Panel.clears();
				break;
			case 110: 
				MenuItem.clears();
				break;
			case 111: 
				StaticSlot111.clears();
				break;
			case 112: 
				StaticSlot112.clears();
				break;
			case 113: 
				StaticSlot113.clears();
				break;
			case 114: 
				GameScreen.clears();
				break;
			case 115: 
				StaticSlot115.clears();
				break;
			case 116: 
				Sprite.clears();
				break;
			case 117: 
				DialogData.clears();
				break;
			case 118: 
				Bag.clears();
				break;
			case 119: 
				UnitLookup.clears();
				break;
			case 120: 
				StaticSlot120.clears();
				break;
			case 121: 
				Session.clears();
				break;
			case 122: 
				Settings.clears();
				break;
			case 123: 
				StaticSlot123.clears();
				break;
			case 124: 
				StaticSlot124.clears();
				break;
			// Last case, mirroring case 125 in cinitclones. Any class added later needs entries at
			// the same number in both switches, plus a regClass call with that number.
			case 125: 
				StaticSlot125.clears();
				break;
        }
    }
}
