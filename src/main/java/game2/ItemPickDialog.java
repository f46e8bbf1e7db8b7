/*
 * A modal grid dialog shows up to four ActorSprite cells per row, with a vertical scroll bar once
 * there are twelve or more items. It has two modes. In mode 0, the use button sends the command
 * index straight to Network2. In select mode, the player picks a cell by key or pointer, confirms
 * in a second dialog, and the chosen index is sent along with the owner item's id and type. The
 * open method must run before update or paint, because it sets the geometry, the buttons and the
 * scroll bar that both read. The mode values live in static fields, which the static initializer
 * sets.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public final class ItemPickDialog extends Dialog
{
	private ActorSprite[] items;
	private int headerHeight = 22;
	private Item owner;
	/**
	 * Set by cinitclone to 0 for the view mode and 1 for the select mode, and both are set to 0 by
	 * clears.
	 */
	private	static byte modeView;
	private	static byte modeSelect;
	
	public final void open (byte mode, String title, ActorSprite[] items, byte dialog, String use_button, Item owner_item)
	{
		dialogMode = mode;
		this.items = items;
		this.title = title;
		owner = owner_item;
		cellSize = 46;
		headerHeight = 22;
		width = 212;
		if (width > Screen.width) width = Screen.width; // fit screen
		// With fewer than four items the width shrinks to fit, so three items give 28 + 3 * 46 =
		// 166.
		if (items.length < 4) width = 28 + items.length * cellSize;
		// The height holds one header row plus the item rows, which are (n - 1) / 4 + 1. For
		// example, nine items make three rows, so 46 * 4 + 5 = 189.
		height = cellSize * (1 + (((items.length - 1) / 4 + 1)) + 0) + 5;
		if (height > 200) height = 200; // cap height
		baseWidth = width;
		x = Screen.centerX - width / 2;
		y = Screen.centerY - height / 2 - 5;
	
		// This counts full rows, so the scroll bar appears only from twelve items up. Its maximum
		// offset is the total height of the rows minus the visible area.
		int per_row = items.length / 4;
		if (per_row >= 3)
		{
			int scroll_h = height - headerHeight - headerHeight / 2 - 10;
			scrollBar = new ScrollBar(x, y + headerHeight + 10, width, scroll_h, 0, 0, cellSize * ((items.length - 1) / 4 + 1) - (scroll_h - 5), false);
		}
	
		Button ok = new Button(use_button, 14, 0, this);
		buttons.add(ok);
		closeButton = new Button(Strings.closeLabel, 10, this);
	
		// In select mode the close button is rebuilt with id -1, so the id-10 instance made just
		// above is not the one added.
		if (mode == modeSelect) closeButton = new Button(Strings.closeLabel, -1, this);
		buttons.add(closeButton);
	
		if (Game.hasKeypad()) { primaryButton = ok; secondaryButton = closeButton; closeButton = BasePacketHandler.alignButton(closeButton, 2); }
	
		if (Game.touchScreen) closeButton.place(x + width - 20, y + 19, Layout.closeIcon, "");
	
		BasePacketHandler.alignButton(ok, 0);
		frameWidth = width;
		selectedIndex = -1;
	}
	
	public final void onCommand (int id, int index)
	{
		switch (id)
		{
			case 14:
				// Mode 0 sends the index of the command itself, while select mode goes through
				// selectedIndex and a confirmation dialog.
				if (dialogMode == 0)
					Network2.getInstance().sendItemChoice((byte)index);
				
				else if (dialogMode == modeSelect)
				{
					// confirm the item at the selected index
					if (selectedIndex < 0 || selectedIndex > items.length - 1)
						Game.showAlert(Strings.noSelectionText);
					
					else
					{
						String[] args = new String[] {items[selectedIndex].name, owner.name};
						
						ObjectList l = new ObjectList();
						// The OK button of the confirmation dialog carries id 16, which leads to
						// the case below.
						Button ok = new Button(Strings.okLabel, 16, this);
						l.add(ok);
						Game.showDialog(GameMidlet.format(Strings.pickConfirmFormat, args), l, true);
					}
				}
				break;
				
			case 16:
				// send the chosen index for the owner item
				if (owner != null)
					Network2.getInstance().sendOwnerItemChoice(owner.id, owner.typeId, (byte)selectedIndex);
				
				Game.closeDialog();
				break;
				
			default:
				super.onCommand(id, index);
				break;
		}
	}
	
	public final void paint (Canvas canvas)
	{
		Canvas g = canvas;
		
		paintFrame(g, Screen.centerX - frameWidth / 2, y, frameWidth, height, 0);
		
		Game.resetClip(g);
		
		int cy = y + headerHeight + 10;
		g.setColor(0xFFF3B74E);
		g.fillRoundRect(x + 20, y + 12, width - 40, 16, 4, 4);
		BasePacketHandler.drawTitle(g, title, x + width / 2, y + 15, 2, 6, 5);
		
		// scroll background
		BasePacketHandler.drawPanel(g, x + 10, cy, width - 20, height - headerHeight - headerHeight / 2 - 10, (byte)0, 4);
		
		// scrolling area
		g.setClip(Screen.centerX - frameWidth / 2, cy + 2, frameWidth, height - headerHeight - headerHeight / 2 - 14);
		
		int rx, by;
		if (scrollBar != null)
			g.translate(0, -scrollBar.offset);
		
		for (int i = 0; i < items.length; i++)
		{
			// skip rows outside the visible area
			if (scrollBar != null && !(i / 4 >= scrollBar.offset / cellSize && i / 4 < (scrollBar.offset + cellSize / 2) / cellSize + 4))
				continue;
			
			rx = x + 14 + cellSize / 2 + (i % 4) * cellSize + 2;
			by = cy + cellSize / 2 + (i / 4) * cellSize + 5;
			
			ActorSprite item = items[i];
			
			int mode = 1;
			int colbg = 0xFF7C573C;
			
			// A sprite of kind 1, or the selected cell in select mode, gets the highlighted cell
			// style and a green name tag.
			if (item.kind == 1 || (dialogMode == modeSelect && selectedIndex == i))
			{
				mode = 2;
				colbg = 0xFF1FDB46;
			}
			
			BasePacketHandler.drawCell(g, rx - cellSize / 2, by - cellSize / 2, cellSize - 4, cellSize - 4, mode);
			
			if (item.iconIndex >= 0)
			{
				item.paintIcon(g, rx + 3, by - 8);
				
				// A sprite of kind 2 shows an icon frame in place of its count.
				if (item.kind == 2)
					Dialog.icons.drawFrame(4, rx - 9, by - 8, 0, 3, g);
				else
					Fonts.countFont.drawString(g, "" + item.count, rx - 13, by - 12, 2);
				
				// paint name tag
				g.setColor(colbg);
				g.fillRoundRect(rx - cellSize / 2 + 2, by + cellSize / 2 - 15, cellSize - 8, 10, 4, 4);
				
				// paint item name
				Fonts.nameFont.drawString(g, item.name, rx - 2, by + cellSize / 2 - 16, 2);
			}						
		}
		
		if (scrollBar != null)
			g.translate(0, scrollBar.offset);
		Game.resetClip(g);
		
		for (int i = 0; i < buttons.size(); i++)
		{
			Button button = (Button)buttons.get(i);
			button.paint(g, button.posX, button.posY);
		}
	}

	public final void update()
	{
		if (scrollBar != null)		
			scrollBar.update();
		// The scroll bar keeps animating while the dialog closes, but input is ignored.
		if (closing) { updateClosing(); return; }
		updateButtons();
		if (Game.hasKeypad()) handleKeys();
		updateSelection();
	}

	public final void handleKeys()
	{
		if (scrollBar != null)
		{
			if (Game.isKeyPressed(1))
			{
				// Releasing the key consumes the press, so each press moves by one step only,
				// measured from the scroll target and not from the current offset.
				Game.releaseKey(1);
				scrollBar.scrollTo(scrollBar.target - Game.scrollStep);
			}
			else if (Game.isKeyPressed(3))
			{
				Game.releaseKey(3);
				scrollBar.scrollTo(scrollBar.target + Game.scrollStep);
			}
		}
	
		if (dialogMode == modeSelect)
		{
			if (Game.isKeyPressed(0))
			{
				Game.releaseKey(0);
				if (selectedIndex > 0) --selectedIndex;
				// When nothing is selected yet (-1), the left key starts the selection at 0. The
				// right key also goes from -1 to 0.
				if (selectedIndex == -1) selectedIndex = 0;
			}
			else if (Game.isKeyPressed(2))
			{
				Game.releaseKey(2);
				if (selectedIndex < items.length - 1) ++selectedIndex;
			}
		}

		handleButtonKeys();
	}

	public final void updateSelection()
	{
		if (scrollBar != null)
			scrollBar.handlePointer();
	
		if (dialogMode == modeSelect)
		{
			// check click entry
			int rx, ry;
			
			int cy = y + headerHeight + 10;
			for (int i = 0; i < items.length; i++)
			{
				rx = x + 14 + (i % 4) * cellSize + 2;
				// The hit box is the top-left corner of the cell drawn in paint, moved up by the
				// scroll offset.
				ry = cy + (i / 4) * cellSize + 5 - (scrollBar != null ? scrollBar.offset : 0);
				if (Game.isPointerIn(rx, ry, cellSize, cellSize))
					selectedIndex = i;
			}
		}
		
		super.updateSelection();
	}

	public final static void clears()
	{
		modeSelect = modeView = 0;
	}

	public static void cinitclone()
	{
		modeView = 0;
		modeSelect = 1;
	}

	static
	{
		// The class is registered before cinitclone sets the mode values.
		Static.regClass(99);
		cinitclone();
	}

}
