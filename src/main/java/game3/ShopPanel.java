/*
 * Shows a centred pop-up grid of item slots, four per row, with a title bar, an action button and
 * a close button. init sizes and places the panel from the slot count and must run before tick or
 * paint. In select mode, keys or touch set selectedIndex, and the action button opens a
 * confirmation dialog. Confirming sends the chosen index for the target player through the camera.
 * In the other mode, the action button only forwards its data value to the camera as a selection.
 * paint and checkTouch use the same grid geometry, so taps line up with the drawn slots.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class ShopPanel extends BaseScreen {
   private ItemSlot[] items;
   private int titleHeight = 22;
   private GameObject player;
   /**
    * Mode constants compared with the mode passed to init; they are set in the static initialiser
    * and zeroed again by clears.
    */
   private static byte modeNone;
   private static byte modeSelect;

   static {
      Static.regClass(99);
      cinitclone();
   }

   public static void cinitclone() {
      modeNone = 0;
      modeSelect = 1;
   }

   /**
    * Slots are laid out in rows of four cells, each rowHeight (46) pixels square. With fewer than
    * four slots the panel shrinks to fit them, so two slots give a width of 2*46+28 = 120.
    */
   public final void init(byte mode, String title, ItemSlot[] slots, byte option, String actionLabel, GameObject target) {
      this.mode = mode;
      this.items = slots;
      this.title = title;
      this.player = target;
      this.rowHeight = 46;
      this.titleHeight = 22;
      this.width = 212;
      if (this.width > ScreenSize.maxWidth) {
         this.width = ScreenSize.maxWidth;
      }

      if (slots.length < 4) {
         this.width = slots.length * 46 + 28;
      }

      // Height is one row per four slots plus one extra row for the title, capped at 200. For
      // example, 9 slots give (8/4+2)*46+5 = 189.
      this.height = ((slots.length - 1) / 4 + 2) * 46 + 5;
      if (this.height > 200) {
         this.height = 200;
      }

      this.baseWidth = this.width;
      this.left = ScreenSize.centerX - this.width / 2;
      this.top = ScreenSize.centerY - this.height / 2 - 5;
      // A scroll bar is created only from 12 slots upward. With 16 slots the height caps at 200,
      // listHeight is 200-22-11-10 = 157, and the scroll range is 4*46-(157-5) = 32.
      if (slots.length / 4 >= 3) {
         int listHeight = this.height - this.titleHeight - this.titleHeight / 2 - 10;
         this.scrollBar = new ScrollBar(this.left, this.titleHeight + 10, this.width, listHeight, 0, 0, ((slots.length - 1) / 4 + 1) * this.rowHeight - (listHeight - 5), false);
      }

      ActionItem actionButton = new ActionItem(actionLabel, 14, 0, this);
      this.components.add(actionButton);
      // In select mode the close button is rebuilt with action -1 instead of 10, so it no longer
      // sends the normal close action.
      this.closeButton = new ActionItem(Strings.closeLabel, 10, this);
      if (mode == modeSelect) {
         this.closeButton = new ActionItem(Strings.closeLabel, -1, this);
      }

      this.components.add(this.closeButton);
      // In key mode both buttons are remembered and focus is first moved to the close button.
      // Focus is then set to the action button further down.
      if (Canvas.isKeyMode()) {
         this.savedActionButton = actionButton;
         this.savedCloseButton = this.closeButton;
         this.closeButton = BaseHandler.setFocus(this.closeButton, 2);
      }

      if (Canvas.showHints) {
         this.closeButton.setLabel(this.left + this.width - 20, this.top + 19, GameText.hintAlign, "");
      }

      BaseHandler.setFocus(actionButton, 0);
      this.panelWidth = this.width;
      // -1 means nothing is selected yet. onAction shows a message instead of the dialog until a
      // slot is picked.
      this.selectedIndex = -1;
   }

   public final void onAction(int action, int data) {
      switch(action) {
      case 14:
         // Mode 0 passes the button's data straight on as a byte selection.
         if (this.mode == 0) {
            Camera.getInstance().setSelection((byte)data);
         } else if (this.mode == modeSelect) {
            // The bounds check keeps the confirmation from indexing outside the slot array when
            // nothing, or a stale index, is selected.
            if (this.selectedIndex >= 0 && this.selectedIndex <= this.items.length - 1) {
               String[] names = new String[]{this.items[this.selectedIndex].name, this.player.name};
               ButtonList buttons = new ButtonList();
               buttons.add(new ActionItem(Strings.confirmLabel, 16, this));
               Canvas.showDialog(GameMidlet.format(Strings.confirmFormat, names), buttons, true);
            } else {
               Canvas.showMessage(Strings.noSelectionMessage);
            }
         }
         break;
      // Action 16 comes from the confirm button built above. The selected index is sent as a byte,
      // and the dialog is closed even when there is no player.
      case 16:
         if (this.player != null) {
            Camera.getInstance().sendAction(this.player.id, this.player.slot, (byte)this.selectedIndex);
         }

         Canvas.closeDialog();
         break;
      default:
         super.onAction(action, data);
      }

   }

   public final void paint(Graphics graphics) {
      this.drawFrame(graphics, ScreenSize.centerX - this.panelWidth / 2, this.top, this.panelWidth, this.height, 0);
      Canvas.drawOverlay(graphics);
      int listTop = this.top + this.titleHeight + 10;
      Graphics g = graphics;
      Widget panel = this;
      g.setColor(-805042);
      g.fillRoundRect(panel.left + 20, panel.top + 12, panel.width - 40, 16, 4, 4);
      BaseHandler.drawText(graphics, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
      BaseHandler.drawBox(graphics, this.left + 10, listTop, this.width - 20, this.height - this.titleHeight - this.titleHeight / 2 - 10, (byte)0, 4);
      graphics.clipRect(ScreenSize.centerX - this.panelWidth / 2, listTop + 2, this.panelWidth, this.height - this.titleHeight - this.titleHeight / 2 - 14);
      // While the list is drawn, content is shifted up by the scroll offset inside the clipped
      // list box; the shift is undone after the loop.
      if (this.scrollBar != null) {
         graphics.translate(0, -this.scrollBar.offset);
      }

      for(int index = 0; index < this.items.length; ++index) {
         // only rows inside the visible scroll range are drawn
         if (this.scrollBar == null || index / 4 >= this.scrollBar.offset / this.rowHeight && index / 4 < (this.scrollBar.offset + this.rowHeight / 2) / this.rowHeight + 4) {
            // Centre of the cell: column and row times 46, plus half a cell and the margins.
            // Drawing and labels are placed relative to it.
            int slotX = this.left + 14 + this.rowHeight / 2 + index % 4 * this.rowHeight + 2;
            int slotY = listTop + this.rowHeight / 2 + index / 4 * this.rowHeight + 5;
            ItemSlot slot = this.items[index];
            int frameStyle = 1;
            int labelColor = -8628420;
            // A kind of 1, or the current selection in select mode, is drawn with the highlighted
            // frame and label colour.
            if (slot.kind == 1 || this.mode == modeSelect && this.selectedIndex == index) {
               frameStyle = 2;
               labelColor = -14689466;
            }

            BaseHandler.drawSlot(graphics, slotX - this.rowHeight / 2, slotY - this.rowHeight / 2, this.rowHeight - 4, this.rowHeight - 4, frameStyle);
            if (slot.iconId >= 0) {
               slot.draw(graphics, slotX + 3, slotY - 8);
               // Kind 2 shows an icon where other slots show their count.
               if (slot.kind == 2) {
                  BaseScreen.icons.drawIcon(4, slotX - 9, slotY - 8, 0, 3, graphics);
               } else {
                  Fonts.font.drawString(graphics, new StringBuffer(String.valueOf(slot.count)).toString(), slotX - 13, slotY - 12, 2);
               }

               graphics.setColor(labelColor);
               graphics.fillRoundRect(slotX - this.rowHeight / 2 + 2, slotY + this.rowHeight / 2 - 15, this.rowHeight - 8, 10, 4, 4);
               Fonts.textFont.drawString(graphics, slot.name, slotX - 2, slotY + this.rowHeight / 2 - 16, 2);
            }
         }
      }

      if (this.scrollBar != null) {
         graphics.translate(0, this.scrollBar.offset);
      }

      Canvas.drawOverlay(graphics);

      for(int i = 0; i < this.components.size(); ++i) {
         ActionItem button;
         (button = (ActionItem)this.components.get(i)).draw(graphics, button.posX, button.posY);
      }

   }

   public final void tick() {
      if (this.scrollBar != null) {
         this.scrollBar.update();
      }

      // Once dismissed, the panel closes instead of processing buttons or input that frame.
      if (this.isDismissed) {
         this.closeDialog();
      } else {
         this.updateButtons();
         if (Canvas.isKeyMode()) {
            this.handleInput();
         }

         this.checkTouch();
      }
   }

   public final void handleInput() {
      if (this.scrollBar != null) {
         // Keys 1 and 3 scroll by one step. Keys 0 and 2 move the selection back and forward
         // within 0 to length-1. From -1, either key lands on 0.
         if (Canvas.isKeyDown(1)) {
            Canvas.consumeKey(1);
            this.scrollBar.scrollTo(this.scrollBar.position - Canvas.scrollStep);
         } else if (Canvas.isKeyDown(3)) {
            Canvas.consumeKey(3);
            this.scrollBar.scrollTo(this.scrollBar.position + Canvas.scrollStep);
         }
      }

      if (this.mode == modeSelect) {
         if (Canvas.isKeyDown(0)) {
            Canvas.consumeKey(0);
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            }

            if (this.selectedIndex == -1) {
               this.selectedIndex = 0;
            }
         } else if (Canvas.isKeyDown(2)) {
            Canvas.consumeKey(2);
            if (this.selectedIndex < this.items.length - 1) {
               ++this.selectedIndex;
            }
         }
      }

      this.refresh();
   }

   public final void checkTouch() {
      if (this.scrollBar != null) {
         this.scrollBar.handleTouch();
      }

      if (this.mode == modeSelect) {
         int listTop = this.top + this.titleHeight + 10;
         int scrollY = this.scrollBar != null ? this.scrollBar.offset : 0;

         // Every slot is tested, so if boxes overlap, the highest index touched wins.
         for(int index = 0; index < this.items.length; ++index) {
            // Touch boxes use the grid's top-left origin, matching the centres used in paint minus
            // half a row, shifted by the scroll offset.
            if (Canvas.isTouchIn(this.left + 14 + index % 4 * this.rowHeight + 2, listTop + index / 4 * this.rowHeight + 5 - scrollY, this.rowHeight, this.rowHeight)) {
               this.selectedIndex = index;
            }
         }
      }

      super.checkTouch();
   }

   /**
    * Sets both mode constants to 0 until cinitclone runs again.
    */
   public static void clears() {
      modeSelect = modeNone = 0;
   }
}
