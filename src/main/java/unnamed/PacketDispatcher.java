/*
 * Routes each server message to one PacketHandler method chosen by the message's command number.
 * Methods marked static are called on the class. The others run on one shared handler object, so
 * any fields they set stay there for later messages. Commands with no case are printed and
 * dropped. resumeScriptedEntry works on that same shared handler: PlayerCharacter.update calls it
 * when a scripted walk reaches its destination. It then finishes the map change that was held in
 * the handler's connection and pendingId fields.
 */
package unnamed;

/**
 * Hands each message from the server, on the game's thread, to its PacketHandler method by
 * command number (README lists the numbers).
 */
public final class PacketDispatcher {

    /**
     * Created once when the class loads and never replaced. Every instance-method case and
     * resumeScriptedEntry use this same object, so the connection and pendingId that one message
     * leaves here are what resumeScriptedEntry reads later.
     */
    private static final PacketHandler handler = new PacketHandler();

    /**
     * Runs exactly one case per packet. Each case ends in break, so nothing falls through, and
     * nothing is returned to the caller. The packet must not be null, because its command field is
     * read first.
     */
    public static void dispatch(NetPacket packet) {
        // The cases cover every command from 1 to 152 in order. Anything else, such as 0, a
        // negative value or 153, goes to default.
        switch (packet.command) {
            case 1:
                // Static handler: it keeps no state on the shared handler object.
                PacketHandler.loadInventory(packet);
                break;
            case 2:
                // Instance call on the shared handler: state it sets, such as a held map change,
                // outlives this packet.
                handler.handleSelectMessage(packet);
                break;
            case 3:
                PacketHandler.readParticles(packet);
                break;
            case 4:
                // Another instance call, so it shares fields with the other instance-method cases.
                handler.handleItemPacket(packet);
                break;
            case 5:
                handler.handleSpecialPacket(packet);
                break;
            case 6:
                handler.updateCharInfo(packet);
                break;
            case 7:
                PacketHandler.handleMonsterAction(packet);
                break;
            case 8:
                handler.handleDataPacket2(packet);
                break;
            case 9:
                PacketHandler.handleNpcSpawn(packet);
                break;
            case 10:
                // The packet is passed on as it is; what is queued and when it is read is up to
                // PacketHandler.
                PacketHandler.queuePacket(packet);
                break;
            case 11:
                PacketHandler.handleNpcDespawn(packet);
                break;
            case 12:
                PacketHandler.handleTargetChange(packet);
                break;
            case 13:
                PacketHandler.handleStatUpdate(packet);
                break;
            case 14:
                PacketHandler.handleXpGain(packet);
                break;
            case 15:
                PacketHandler.handleXpSkillGain(packet);
                break;
            case 16:
                PacketHandler.handleBoundsUpdate(packet);
                break;
            case 17:
                // Instance call, like cases 2, 4, 5, 6 and 8.
                handler.loadCharacterData(packet);
                break;
            case 18:
                PacketHandler.placeEntities(packet);
                break;
            case 19:
                PacketHandler.onEntityMoved(packet);
                break;
            case 20:
                PacketHandler.assignItemSlot(packet);
                break;
            case 21:
                PacketHandler.onEntityDied(packet);
                break;
            case 22:
                // Cases 22 and 23 both run on the shared handler, one after the other when the
                // server sends them in that order.
                handler.onInventoryUpdate(packet);
                break;
            case 23:
                handler.onChestUpdate(packet);
                break;
            case 24:
                PacketHandler.onRemoveItem(packet);
                break;
            case 25:
                handler.onActorStat(packet);
                break;
            case 26:
                PacketHandler.onActorState(packet);
                break;
            case 27:
                PacketHandler.onShortcutList(packet);
                break;
            case 28:
                // Instance call on the shared handler.
                handler.handleAction(packet);
                break;
            case 29:
                PacketHandler.handleShop(packet);
                break;
            case 30:
                // Cases 30 to 32 all run on the shared handler.
                handler.populateShopWindow(packet);
                break;
            case 31:
                handler.readTradeWindow(packet);
                break;
            case 32:
                handler.populateQuestList(packet);
                break;
            case 33:
                PacketHandler.readPlayerInfo(packet);
                break;
            case 34:
                PacketHandler.readNearbyPlayers(packet);
                break;
            case 35:
                PacketHandler.readChatBubble(packet);
                break;
            case 36:
                PacketHandler.readChatMessage(packet);
                break;
            case 37:
                // Instance call; cases 39 to 41 below run on the shared handler as well.
                handler.updateCharWearing(packet);
                break;
            case 38:
                PacketHandler.readByteArray(packet);
                break;
            case 39:
                handler.updateItemList(packet);
                break;
            case 40:
                handler.updateMessageList(packet);
                break;
            case 41:
                handler.updateChatDialogs(packet);
                break;
            case 42:
                PacketHandler.showServerInfo(packet);
                break;
            case 43:
                // This is one of only two commands that make two calls. MapView.offerVersions gets
                // the packet's reader first, then checkDataVersions gets the whole packet.
                MapView.offerVersions(packet.reader());
                PacketHandler.checkDataVersions(packet);
                break;
            case 44:
                PacketHandler.showSystemMessage(packet);
                break;
            case 45:
                PacketHandler.updateCharacterLook(packet);
                break;
            case 46:
                PacketHandler.loadPlayerStatus(packet);
                break;
            case 47:
                PacketHandler.setCharacterArray(packet);
                break;
            case 48:
                PacketHandler.handleByteBlob(packet);
                break;
            case 49:
                PacketHandler.handleStageLoad(packet);
                break;
            case 50:
                PacketHandler.updateCharacterTimer(packet);
                break;
            case 51:
                PacketHandler.clearCharacterTarget(packet);
                break;
            case 52:
                PacketHandler.showHpStatus(packet);
                break;
            case 53:
                PacketHandler.useCharacterItem(packet);
                break;
            case 54:
                PacketHandler.useSkill(packet);
                break;
            case 55:
                PacketHandler.updateHp(packet);
                break;
            case 56:
                PacketHandler.receiveServerMessage(packet);
                break;
            case 57:
                PacketHandler.showNpcMessage(packet);
                break;
            case 58:
                PacketHandler.readPartyMembers(packet);
                break;
            case 59:
                // Instance call on the shared handler.
                handler.readCharacterInfo(packet);
                break;
            case 60:
                PacketHandler.readResourceData(packet);
                break;
            case 61:
                PacketHandler.readCoinCount(packet);
                break;
            case 62:
                PacketHandler.handleDialogCommand(packet);
                break;
            case 63:
                // Cases 63 to 68 all run on the shared handler, except that case 69 below is
                // static again.
                handler.handleShopDialog(packet);
                break;
            case 64:
                handler.handleEnhanceDialog(packet);
                break;
            case 65:
                handler.handleUpgradeDialog(packet);
                break;
            case 66:
                handler.handleUpgradeSkin(packet);
                break;
            case 67:
                handler.handleBagPacket(packet);
                break;
            case 68:
                handler.handleTradePacket(packet);
                break;
            case 69:
                PacketHandler.handleAlertPacket(packet);
                break;
            case 70:
                // Instance call on the shared handler.
                handler.handleChatTarget(packet);
                break;
            case 71:
                PacketHandler.handleLoginStatus(packet);
                break;
            case 72:
                PacketHandler.handleMapObjects(packet);
                break;
            case 73:
                PacketHandler.storeBuffer(packet);
                break;
            case 74:
                PacketHandler.handleTeamString(packet);
                break;
            case 75:
                PacketHandler.handleServerList(packet);
                break;
            case 76:
                PacketHandler.handleRegisterInfo(packet);
                break;
            case 77:
                PacketHandler.handleLanguageChange(packet);
                break;
            case 78:
                PacketHandler.handleDisplayUpdate(packet);
                break;
            case 79:
                PacketHandler.handleActorFlags(packet);
                break;
            case 80:
                PacketHandler.handleHelpState(packet);
                break;
            case 81:
                PacketHandler.setDisplayName(packet);
                break;
            case 82:
                PacketHandler.loadSkillSlots(packet);
                break;
            case 83:
                PacketHandler.updateCoinsAndPoints(packet);
                break;
            case 84:
                PacketHandler.handleQuestUpdate(packet);
                break;
            case 85:
                PacketHandler.openScreenWithText(packet);
                break;
            case 86:
                PacketHandler.setDisplayFlags(packet);
                break;
            case 87:
                PacketHandler.setTimerValues(packet);
                break;
            case 88:
                PacketHandler.handlePlayerList(packet);
                break;
            case 89:
                PacketHandler.handleTemplateData(packet);
                break;
            case 90:
                PacketHandler.handleChatPacket(packet);
                break;
            case 91:
                PacketHandler.updateBonusValues(packet);
                break;
            case 92:
                // Cases 92 and 93 run on the shared handler.
                handler.handleGroupPacket(packet);
                break;
            case 93:
                handler.handleMenuUpdate(packet);
                break;
            case 94:
                PacketHandler.handleBuffUpdate(packet);
                break;
            case 95:
                PacketHandler.handleInventoryUpdate(packet);
                break;
            case 96:
                PacketHandler.handleLoginInfo(packet);
                break;
            case 97:
                PacketHandler.openMenuDialog(packet);
                break;
            case 98:
                // Instance call: handleMapEnter is one of the places a map change can be held for
                // resumeScriptedEntry.
                handler.handleMapEnter(packet);
                break;
            case 99:
                PacketHandler.applyEnvironment(packet);
                break;
            case 100:
                PacketHandler.handleShopList(packet);
                break;
            case 101:
                PacketHandler.handleQuestList(packet);
                break;
            case 102:
                PacketHandler.handleSkillList(packet);
                // Called right after handleSkillList: it looks up the skill group under the
                // player's id in Cache.skillGroups and rebuilds skillSlots from it. If no group is
                // stored yet, skillSlots is left as it was.
                PlayerCharacter.loadSkills();
                break;
            case 103:
                PacketHandler.updateItemFlag(packet);
                break;
            case 104:
                PacketHandler.handleNpcDialog(packet);
                break;
            case 105:
                PacketHandler.updateItemState(packet);
                break;
            case 106:
                PacketHandler.handleItemDrop(packet);
                break;
            case 107:
                PacketHandler.handleItemProperty(packet);
                break;
            case 108:
                // Cases 108 and 109 run on the shared handler.
                handler.handleStagePacket(packet);
                break;
            case 109:
                handler.handleMapPacket(packet);
                break;
            case 110:
                PacketHandler.handleDialogPacket(packet);
                break;
            case 111:
                PacketHandler.handleTilePacket(packet);
                break;
            case 112:
                PacketHandler.handleCharacterState(packet);
                break;
            case 113:
                PacketHandler.handleDataPacket(packet);
                break;
            case 114:
                PacketHandler.handleServerNotice(packet);
                break;
            case 115:
                PacketHandler.handleRankPacket(packet);
                break;
            case 116:
                PacketHandler.handleCounterPacket(packet);
                break;
            case 117:
                PacketHandler.handleItemInfoPacket(packet);
                break;
            case 118:
                PacketHandler.handleSettingPacket(packet);
                break;
            case 119:
                PacketHandler.handleStreamPacket(packet);
                break;
            case 120:
                PacketHandler.handleItemTextPacket(packet);
                break;
            case 121:
                PacketHandler.handleKeyValuePacket(packet);
                break;
            case 122:
                PacketHandler.handleCharacterFlags(packet);
                break;
            case 123:
                // Instance call on the shared handler.
                handler.handleDamageNumbers(packet);
                break;
            case 124:
                PacketHandler.handleTargetAction(packet);
                break;
            case 125:
                PacketHandler.updateSlot(packet);
                break;
            case 126:
                PacketHandler.readScheduleText(packet);
                break;
            case 127:
                // Instance call on the shared handler.
                handler.handleQuestUpdate2(packet);
                break;
            case 128:
                PacketHandler.handleJourneyMap(packet);
                break;
            case 129:
                PacketHandler.handleInventoryUpdate2(packet);
                break;
            case 130:
                PacketHandler.handleEntryUpdate(packet);
                break;
            case 131:
                PacketHandler.handleGroupUpdate(packet);
                break;
            case 132:
                // Instance call on the shared handler.
                handler.handleTradeList(packet);
                break;
            case 133:
                PacketHandler.handleDialogOpen(packet);
                break;
            case 134:
                PacketHandler.handleDialogOpenWithItem(packet);
                break;
            case 135:
                PacketHandler.handleFriendList(packet);
                break;
            case 136:
                PacketHandler.handlePlayerInfo(packet);
                break;
            case 137:
                PacketHandler.handleObjectState(packet);
                break;
            case 138:
                PacketHandler.handleObjectBatchUpdate(packet);
                break;
            case 139:
                // Cases 139 and 140 only pass the packet to PacketHandler, like every other static
                // case.
                PacketHandler.skipText(packet);
                break;
            case 140:
                PacketHandler.skipByte(packet);
                break;
            case 141:
                PacketHandler.handleShopUpdate(packet);
                break;
            case 142:
                // Instance call on the shared handler.
                handler.readSudoData(packet);
                break;
            case 143:
                PacketHandler.readRubyShopData(packet);
                break;
            case 144:
                PacketHandler.readRewardData(packet);
                break;
            case 145:
                PacketHandler.readExchangeData(packet);
                break;
            case 146:
                // Instance call on the shared handler.
                handler.readGroupList(packet);
                break;
            case 147:
                PacketHandler.readItemAction(packet);
                break;
            case 148:
                PacketHandler.readShortArrays(packet);
                break;
            case 149:
                PacketHandler.readPlayerStats(packet);
                break;
            case 150:
                // Instance call on the shared handler; cases 151 and 152 are static.
                handler.openDialog(packet);
                break;
            case 151:
                PacketHandler.showDialog(packet);
                break;
            case 152:
                PacketHandler.showNotice(packet);
                break;
            default:
                // An unknown command only prints a line to standard output. The packet is neither
                // thrown back nor kept, so its data is lost. For example, command 153 prints "no
                // handler for command 153".
                System.out.println("no handler for command " + packet.command);
                break;
        }
    }

    /** Enters the map change that handleSelectMessage or handleMapEnter held back while the entry script ran. */
    public static void resumeScriptedEntry() {
        // The held packet sits in the shared handler's connection field; it is null when no map
        // change is waiting.
        NetPacket held = handler.connection;
        // With nothing held, the call does nothing, so it is harmless when a scripted walk ends
        // without a held change.
        if (held != null) {
            // The field is cleared before the change is entered, so the held packet is used at
            // most once. If enterMap or applyMapUpdate holds a new change, this line does not wipe
            // it.
            handler.connection = null;
            // PacketHandler.active picks the path: enterMap when it is set, applyMapUpdate
            // otherwise. Both paths get the same held packet and pendingId.
            if (PacketHandler.active) {
                handler.enterMap(held, handler.pendingId);
            } else {
                handler.applyMapUpdate(held, handler.pendingId);
            }
        }
    }
}
