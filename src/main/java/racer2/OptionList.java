/*
 * Shows a screen of up to fifteen option rows, each with a label, a type and an integer value:
 * type 1 rows draw a checkbox, type 2 rows draw a level of 0 to 5 bars, and type 0 rows draw only
 * their label. A phase counter drives the screen through its states. tick moves it from slide-in
 * (0) to interactive (1), onKey moves it to slide-out (2) on a confirm or cancel key, and tick
 * then reports the stored key to the listener and moves to 3, after which paint draws only the
 * background. Above the list a sub menu, the main menu or plain text lines are shown, in that
 * order of preference, and layout places that block and the list with equal gaps. Value changes
 * made by onKey are passed to listener.onOptionChanged.
 */
package racer2;

import javax.microedition.lcdui.Graphics;

import engine.FixedMath;

/**
 * Configuration / Option panel.
 */
public final class OptionList extends engine.Screen
{

    /**
     * Geometry of the list box, set by layout; width is only ever grown, by addItem, and so holds
     * the widest row seen so far.
     */
    public int    left			= 0;
    public int    top			= 0;
    public int    width			= 0;
    public int    height		= 0;
	/**
	 * Height of the block shown above the list; listTop below is that block's y position. Both are
	 * set by layout.
	 */
	public int	contentHeight = 0;
	public int		listTop = 0;
	/**
	 * X offset of label text from the row's left edge. It starts at 2, and addItem raises it at
	 * most once for check or level rows, and for an item renderer only while it is still 2.
	 */
	public int	indent = 2;

    public int     padding		= 0;

    /**
     * Index of the highlighted row; setMenu and onKey also use it to choose the main menu entry.
     */
    public   int   selected			= 0;
    /**
     * Parallel per-row arrays; addItem ignores rows beyond their fixed length of fifteen.
     */
    public   String[]  labels		= new String[15];
    public   int[]  values		= new int[15];
    public   int[]  types	    = new int[15];


    public   int    count			= 0;

    /**
     * How many lines fit on the screen (below that, scrolling is required).
     */
    public int     visibleRows	= 0;
    /**
     * Index of the first row drawn; paint and onKey keep selected within scrollOffset to
     * scrollOffset + visibleRows - 1.
     */
    public int	scrollOffset	= 0;

	/**
	 * mainMenu and subMenu are drawn above the list; itemRenderer is positioned and painted once
	 * per visible row, with its selection set to that row's index.
	 */
	public Menu mainMenu    = null;
	public Menu itemRenderer = null;
	public Menu subMenu = null;
	public RacerMain listener = null;


	private boolean useTransition;
    /**
     * Visibilty, transitions, requests exit.
     */
    int           phase					= 0;

    /**
     * Grows by frameTime in tick and is compared with duration to give the progress of the
     * slide-in and slide-out animations.
     */
    int			elapsed = 0;
    int			duration = 1200;

	/**
	 * cancelable lets the key bit 0x4000 leave the screen from any row.
	 */
	public OptionList(boolean useTransition, boolean cancelable) {
		super(false);
		this.useTransition = useTransition;
		this.cancelable = cancelable;
    }

	/**
	 * Does not re-run layout, so call relayout afterwards for the list to move below the menu. The
	 * menu's selection follows the current row: its own index when the row's value is 0, otherwise
	 * the menu's last entry.
	 */
	public final void setMenu(Menu menu)
	{
		mainMenu = menu;
		if (this.values[selected] == 0)
		{
			mainMenu.setSelected(this.selected);
		}
		else
		{
			mainMenu.setSelected(mainMenu.getCount() - 1);
		}
	}

    /**
     * Returns the new row index, or -1 when the label is null or all fifteen slots are taken.
     */
    public final int addItem(String label, int type, int value)
    {
        if (label == null || count >= labels.length)
        {
            // out of range, ignored.
            return -1;
        }
        
        labels[count] = label;
        types[count] = type;

        // Level rows keep their value within 0..5, so 9 is stored as 5 and -2 as 0.
        if (type == 2)
        {
            if (value > 5)
			{
                value = 5;
            }
            if (value < 0)
			{
                value = 0;
            }
        }

        values[count] = value;
        count++;

        // The first check or level row reserves room for the box left of the label and widens the
        // list by the same amount.
        if (indent == 2 && (type ==1 || type == 2))
        {
            indent=boxSize + 4;
            width += indent;
        }

        // drawText with a null Graphics is used only for its return value, taken here as the
        // label's width.
        int widthText = drawText(null, label, 0, 0, 0);

        if (itemRenderer != null && indent == 2)
        {
            indent += (itemRenderer.getWidth()) + 3;
        }

        // widest element
        if (widthText + screenWidth/24 + indent + 2 > width)
        {
            // Example: a label measuring 50 on a 240-wide screen with indent 2 gives 50 + 10 + 2 +
            // 2 = 64, which replaces any smaller width.
            width = widthText + screenWidth/24 + indent + 2;
		}

        //-- reset to center
        layout();

        return count-1;
    }

	/**
	 * Recomputes positions after menus or screen metrics change outside addItem and setLines.
	 */
	public final void relayout()
	{
		layout();
	}

	/**
	 * The space above the list is not given back until relayout runs.
	 */
	public final void removeSubMenu()
	{
		subMenu = null;
	}

	/** Text lines shown above the list while the panel waits. */
	public final void setLines(String[] lines)
	{
		// The lines count toward contentHeight only when neither a sub menu nor a main menu is
		// set.
		this.lines = lines;
		layout();
	}

    /**
     * Update internal helper variables based on what elements, fonts etc. are on the screen.
     */
    private void layout() {

        // The free height is screenHeight - bottomBarHeight + margin; one margin per gap and the
        // upper block are taken from it to give the list height.
        int rowPadding = linePaddingTop + linePaddingBottom;

		//-- three gaps if something is shown above the list, otherwise two
		int spacingMul;
		if( subMenu != null )
		{
			contentHeight = subMenu.getHeight() + padding;
			spacingMul = 3;
		}
		else if( mainMenu != null )
		{
			contentHeight = mainMenu.getHeight() + padding;
			spacingMul = 3;
		}
		else if( lines != null )
		{
			contentHeight = lines.length * lineHeight;
			spacingMul = 3;
		}
		else
		{
			contentHeight = 0;
			spacingMul = 2;
		}

        //-- pos based on screendimension, fonts and size(s)
        left  = (screenWidth - width) / 2;
		// Example: free height 300, margin 5, three gaps and contentHeight 60 give height 225;
		// with lineHeight 20 and rowPadding 4 that fits 11 rows.
		height = screenHeight - bottomBarHeight + margin - margin * spacingMul - contentHeight;
        // When more rows exist than fit, the box is cut to whole visible rows and moved left to
        // leave room for the scroll bar on its right.
        if (count > (visibleRows = (height - rowPadding) / lineHeight))
        {
            height = (visibleRows * lineHeight + rowPadding);
			left -= margin + scrollBarWidth-2;
        }
        else
        {
            // All rows fit, so the box is sized to exactly count rows; 8 rows in the example above
            // give height 164.
            visibleRows = count;

            height = (count * lineHeight + rowPadding);
        }

		//--- equal space on all sides
		int space = ((screenHeight - bottomBarHeight + margin) - height - contentHeight) / spacingMul;
		// Continuing the example, space = (300 - 164 - 60) / 3 = 25, so the block sits at 25 and
		// the list at 25 + 60 + 25 = 110; without an upper block the two gaps sit above and below
		// the list.
		if( spacingMul == 3 )
		{
			listTop = space;
			top = space + contentHeight + space;
		}
		else
		{
			listTop = 0;
			top = space;
		}
    }

	public final void tick()
	{
		elapsed += frameTime;
		switch( phase )
		{
			case 0:
			{
				// After duration the slide-in ends and input is accepted.
				if( elapsed >= duration )
				{
					phase = 1;
					elapsed = 0;
				}
				invalidate();
				break;
			}
			case 1:
			{
				// Holding elapsed at 0 makes the slide-out started by onKey measure from its own
				// start.
				elapsed = 0;
				break;
			}
			case 2:
			{
				if( elapsed >= duration )
				{
					// Reports the key that began the exit, with true, exactly once, because phase
					// 3 has no case here and later ticks only add to elapsed.
					listener.onOptionChanged( selected, pendingKey, true );
					phase++;
				}
				invalidate();
			}
		}
	}

    /**
     * Paints the background or transition, then the upper block, then in phase 1 the scroll bar
     * and highlight, then the rows. The first step keeps the selection in view: selected 9 with 8
     * visible rows sets scrollOffset to 2.
     */
    public final void paint( Graphics g )
    {
		// --- handle to scroll
		if( selected - scrollOffset >= visibleRows )
			scrollOffset = selected - visibleRows + 1;

		if( useTransition )
		{
			switch(phase)
			{
				case 0:
				{
					// Transition.paintProgress gets a percentage that rises from 0 to 100 during
					// slide-in and falls from 100 during slide-out.
					Transition.paintProgress( g,  100 * elapsed / duration );
					break;
				}
				case 1:
				{
					Transition.paintFull( g );
					break;
				}
				case 2:
				{
					Transition.paintProgress( g,  100 - 100 * elapsed / duration );
					break;
				}
			}
		}
		else
		{
			g.setColor( backgroundColor );
			g.fillRect( 0, 0, screenWidth, screenHeight );
		}

		// Once the exit has been reported, only the background is drawn.
		if( phase > 2 )
		{
			return;
		}

		if( subMenu != null )
		{
			int ty = listTop;
			switch( phase )
			{
				case 0:
				{
					// During slide-in ty lies above listTop by up to the block's height plus
					// listTop, scaled by a FixedMath factor built from duration - elapsed and by a
					// cosine term over elapsed / duration.
					long at = FixedMath.pow( FixedMath.div( duration - elapsed, duration ), 3 );
					ty = listTop - FixedMath.mul( FixedMath.mul( at, subMenu.getHeight() + listTop ), FixedMath.cos(FixedMath.mul(514730, FixedMath.div( elapsed, duration ) ))  );
					break;
				}
				case 2:
				{
					// During slide-out ty is measured from minus the block's height instead of
					// from listTop.
					long at = FixedMath.pow( FixedMath.div( duration - elapsed, duration ), 3 );
					ty = -subMenu.getHeight() + FixedMath.mul( FixedMath.mul( at, subMenu.getHeight() + listTop ), FixedMath.cos(FixedMath.mul(514730, FixedMath.div( elapsed, duration ) ))  );
					break;
				}
			}

			subMenu.setPosition( (screenWidth - subMenu.getWidth()) / 2, ty );
			subMenu.paint( g );
		}
		else if( mainMenu != null )
		{
			int ty = listTop;
			switch( phase )
			{
				case 0:
				{
					long at = FixedMath.pow( FixedMath.div( duration - elapsed, duration ), 3 );
					ty = listTop - FixedMath.mul( FixedMath.mul( at, mainMenu.getHeight() + listTop ), FixedMath.cos(FixedMath.mul(514730, FixedMath.div( elapsed, duration ) ))  );
					break;
				}
				case 2:
				{
					long at = FixedMath.pow( FixedMath.div( duration - elapsed, duration ), 3 );
					ty = -mainMenu.getHeight() - 1 + FixedMath.mul( FixedMath.mul( at, mainMenu.getHeight() + listTop ), FixedMath.cos(FixedMath.mul(308838, FixedMath.div( elapsed, duration ) ))  );
					break;
				}
			}

			g.setColor( 0xffffff );
			// Two overlapping white rectangles, one a pixel wider on each side and one a pixel
			// taller, frame the menu with a one-pixel border whose corner pixels stay unpainted.
			g.fillRect( screenWidth / 2 -  mainMenu.getWidth()/2-1, ty, mainMenu.getWidth() + 2, mainMenu.getHeight() );
			g.fillRect( screenWidth / 2 -  mainMenu.getWidth()/2, ty-1, mainMenu.getWidth(), mainMenu.getHeight() + 2  );

			mainMenu.setPosition( (screenWidth - mainMenu.getWidth()) / 2, ty );
			mainMenu.paint( g );
		}
		else if( lines != null )
		{
			int ty = listTop;
			switch( phase )
			{
				// Text lines appear only in the interactive phase, one per lineHeight and centred
				// horizontally.
				case 1:
				{
					g.setColor( textColor );
					for( int i = 0; i < lines.length; i++ )
					{
						drawText(g, lines[i], screenWidth/2, ty, Graphics.TOP | Graphics.HCENTER);
						ty += lineHeight;
					}
					break;
				}
			}
		}

		if( phase == 1 )
		{
			//-- some simple scroller
			if (count > visibleRows)
			{
				g.setColor(scrollBarColor);
				g.fillRect(left + width + margin, top , scrollBarWidth, height);
				// The thumb height is height / count: height 200 with 20 rows gives a 10-pixel
				// thumb at top + 50 for row 5.
				int yLine = top + (selected * (height / count));
				// The last row pins the thumb to the bottom, because integer division can leave a
				// gap: height 205 with 20 rows would put row 19 at 190 instead of 195.
				if (selected == count - 1)
				{
					yLine = top + height - (height / count);
				}
				g.setColor(highlightColor);
				g.fillRect(left + width + margin, yLine, scrollBarWidth, (height / count));
				g.setColor(textColor);
				g.drawRect(left + width + margin, yLine, scrollBarWidth, (height / count));
				g.drawRect(left + width + margin, top , scrollBarWidth, height);
			}

	        //-- current
	        g.setColor(highlightColor);
	        g.fillRect(left + 1, top + 1 + ((selected - scrollOffset) * lineHeight), width - 2, lineHeight + linePaddingBottom);
	        g.setColor(highlightBorderColor);
	        g.drawRect(left + 1, top + 1 + ((selected - scrollOffset) * lineHeight), width - 2, lineHeight + linePaddingBottom);
        }

        //-- items
        if (labels != null)
		{
            int slideX;
            int x, j, tickX, px, py, tickY;
            g.setColor(textColor);
            for(j = 0; j < visibleRows; j++)
			{
                x = left + 2 + indent;
                px = 0;
                py = 0;

                if (j + scrollOffset < labels.length)
				{
                    if (phase == 0)
					{
						// At elapsed 0 row j starts at x + screenWidth + 15 * j and moves left. It
						// is clamped at its resting x, so each row lands after the one above it.
						slideX = (x + screenWidth + visibleRows * 15 - ((screenWidth + visibleRows * 15) * elapsed / duration ) - ((visibleRows - j) * 15 ));
						x = (slideX < x) ? x : slideX;
                    }
					else if (phase == 2)
					{
                        // Slide-out moves rows left by up to visibleRows * 15 + x + width, with
                        // row j held back by 15 * j so upper rows leave first; x never goes right
                        // of its resting place.
                        slideX = (x - ((visibleRows * 15 + x + width) * elapsed / duration ) + (j * 15));
                        x = (slideX <= x) ? slideX : x;
                    }

					if( itemRenderer != null )
					{
						// The renderer is drawn at the row's left edge, before the label, with a
						// black frame one pixel around it.
						itemRenderer.setPosition( (x - indent) + 2, top + ( j * lineHeight) + linePaddingTop + 2 );
						itemRenderer.setSelected( j + scrollOffset );
						itemRenderer.paint( g );
						g.setColor( 0x000000 );
						g.drawRect( x + 1 - indent, top + (j * lineHeight) + linePaddingTop + 1, itemRenderer.getWidth() + 1, itemRenderer.getHeight() + 1 );
					}


					if( labels[j + scrollOffset] != null )
					{
						drawText( g, labels[j + scrollOffset], x, top + (j * lineHeight) + linePaddingTop, Graphics.TOP | Graphics.LEFT );
					}
                }

                //-- checkbox
                if (types[j + scrollOffset] == 1)
				{
                    g.setColor(0xffffff);
                    g.fillRect((x - indent), top + (j * lineHeight) + 2 + linePaddingTop, boxSize, boxSize);
                    g.setColor(0x000000);
                    g.drawRect((x - indent), top + (j * lineHeight) + 2 + linePaddingTop, boxSize, boxSize);
                    
                    //-- only if checked
                    if(values != null && j + scrollOffset < values.length && values[j + scrollOffset] != 0)
					{
                        // The tick is three two-segment strokes, each one pixel lower than the
                        // last, giving a three-pixel-thick check mark inside the box.
                        px = (x - indent) + 2;
                        py = top + (j * lineHeight) + 6 + linePaddingTop;
                        tickX = px + 2;
                        tickY = py + 2;

                        g.setColor(0x000000);
                            g.drawLine(px, py, tickX, tickY);
                            g.drawLine(tickX, tickY, tickX+4, tickY-4);
                        py += 1;
                        tickY += 1;
                            g.drawLine(px, py, tickX, tickY);
                            g.drawLine(tickX, tickY, tickX+4, tickY-4);
                        py += 1;
                        tickY += 1;
                            g.drawLine(px, py, tickX, tickY);
                            g.drawLine(tickX, tickY, tickX+4, tickY-4);
                    }
                }

                //-- 0..5
                else if (types[j + scrollOffset] == 2)
				{
                    // Bar k is 2 wide and (k + 1) * 2 high, with bottoms aligned at the box's
                    // bottom, so value 3 draws bars of 2, 4 and 6 pixels.
                    for (int bar = 0; bar < values[j + scrollOffset]; bar++)
					{
                        g.setColor(0xffffff);
                        g.fillRect((x - indent) + (bar*2), top + (j * lineHeight) + 2 + linePaddingTop + boxSize - ((bar + 1)*2), 2, (bar + 1)*2);
                        g.setColor(0x000000);
                        g.drawRect((x - indent) + (bar*2), top + (j * lineHeight) + 2 + linePaddingTop + boxSize - ((bar + 1)*2), 2, (bar + 1)*2);
                    }

                    // Arrows appear only for the selected level row while interactive: left (type
                    // 8) while the value can still drop, above 1, and right (type 4) below 5,
                    // matching onKey's limits.
                    if (j + scrollOffset == this.selected && phase == 1)
					{
                        if (values != null && j + scrollOffset < values.length && values[j + scrollOffset] > 1)
						{
                            drawArrow(g, left - 4, (top + j * lineHeight) + 2 + linePaddingTop + (boxSize/2), 8);
                        }
                        if (values != null && j + scrollOffset < values.length && values[j + scrollOffset] < 5)
						{
                            drawArrow(g, left + width + 4, (top + j * lineHeight) + 2 + linePaddingTop + (boxSize/2), 4);
                        }
                    }
                }
            }
        }
    }


    /**
     * Draws a white-filled arrowhead with a black outline at the given point: type 4 points right,
     * 8 left, 32 down and 16 up; any other type draws nothing. Screens wider than 200 get a larger
     * arrow.
     */
    private static void drawArrow(Graphics g, int xPos, int yPos, int type)
    {
        int colorPrimary	= 0xffffff;
        int size			= 9;
        int spreadHeight	= 6;

        if (screenWidth > 200)
		{
            size        = 13;
            spreadHeight= 8;
        }

        switch(type)
		{
            case 4: case 8:
                // Shifts the start point back half the arrow's depth and up half its height, so
                // the arrow sits around (xPos, yPos).
                xPos -= (spreadHeight/2) - 1;
                yPos -= ((size - 1)/2) + 1;

                g.setColor(colorPrimary);

                //--- line
                if (type == 4)
				{
                    // The white fill lines narrow toward the tip at xPos + spreadHeight - 1, where
                    // the two black edges meet.
                    for (int i = 1; i < spreadHeight - 1; i++)
					{
                        g.drawLine(xPos + i, yPos + i, xPos + i , yPos + (size - i));
                    }

                    g.setColor(0);
                        g.drawLine( xPos + (spreadHeight - 1), yPos + 1 + (size/2),		xPos, yPos);
                        g.drawLine( xPos, yPos + (size + 1),							xPos + (spreadHeight - 1) , yPos + 1 + (size/2));
                }
                else
				{
                    //--- mirrored around the given position
                    xPos += 2 * ((spreadHeight/2) - 1);
                    for (int i = 1; i < spreadHeight - 1; i++)
					{
                        g.drawLine(xPos - i, yPos + i, xPos - i, yPos + (size - i));
                    }

                    g.setColor(0);
                        g.drawLine(xPos, yPos,									xPos - (spreadHeight - 1), 		yPos + 1 + (size/2));
                        g.drawLine(xPos, yPos + (size + 1), 				xPos - (spreadHeight - 1), 		yPos + 1 + (size/2));
                }
                // Base edge that closes the outline.
                g.drawLine(xPos, yPos, xPos, yPos + size);

                break;

            case 32:
            case 16:

                // Same drawing with the axes swapped for the up and down arrows.
                xPos -= (size - 1) / 2 + 1;
                yPos -= (spreadHeight/2) - 1;

                g.setColor(colorPrimary);
                //--- line
                if (type == 32)
				{
                    for (int i = 1; i < spreadHeight - 1; i++)
					{
                        g.drawLine(xPos + i, yPos + i, xPos + (size - i), yPos + i);
                    }

                    g.setColor(0);
                        g.drawLine(xPos, yPos, 				xPos + 1 + (size/2), 		yPos + (spreadHeight - 1));
                        g.drawLine(xPos + (size + 1), yPos, 	xPos + 1 + (size/2), 		yPos + (spreadHeight - 1));
                }
                else
				{
                    //--- mirrored around the given position
                    yPos += 2 * ((spreadHeight/2) - 1);
                    for (int i = 1; i < spreadHeight - 1; i++)
					{
                        g.drawLine(xPos + i, yPos - i, xPos + (size - i), yPos - i);
                    }

                    g.setColor(0);
                        g.drawLine(xPos, yPos, 				xPos + 1 + (size/2) , yPos - (spreadHeight - 1));
                        g.drawLine(xPos + (size + 1), yPos,	xPos + 1 + (size/2) , yPos - (spreadHeight - 1));
                }
                g.drawLine(xPos, yPos, xPos + size, yPos);
                break;
        }
    }

    /**
     * Acts only in phase 1. The bits are tested in this order so one wins: 0x40 next row, 0x02
     * previous row, 0x20 raise, 0x04 lower, 0x100 or 0x2000 confirm, 0x4000 cancel. Moving reports
     * the new row's value with false, except on level rows.
     */
    public final void onKey(int keys, int devkeys)
	{
        if (phase == 1)
		{
            if ((keys & 0x40) != 0)
            {
                // wrap around to the first entry
                if (++selected  >= count)
                {
                    selected = 0;
                    scrollOffset = 0;
                }
                // Scrolls one row when the selection passes the bottom of the window.
                if (selected - scrollOffset >= visibleRows)
				{
                    scrollOffset++;
                }
				if( types[selected] != 2 )
					listener.onOptionChanged( selected, values[selected], false );
            }
            else if ((keys & 0x02) != 0)
            {
                // wrap around to the last entry
                if (--selected  < 0)
                {
                    // Jumping to the last row shows the final window: 20 rows with 8 visible give
                    // scrollOffset 12.
                    selected = count - 1;
                    scrollOffset = (selected - visibleRows) + 1;
                }
                if (selected - scrollOffset < 0)
				{
                    scrollOffset--;
                }
				if( types[selected] != 2 )
					listener.onOptionChanged( selected, values[selected], false );
            }
            else if ((keys & 0x20) != 0)
            {
                switch(types[selected])
				{
                    // A type 0 row whose value is 2 forwards the raw key bits instead of a value.
                    case 0:
                        if( values[selected] == 2 )
							listener.onOptionChanged( selected, keys, false );
                        break;
                    case 2:
                        // An increment past 5 is clamped back without notifying, so the listener
                        // sees only real changes.
                        values[selected]++;

                        if (values[selected] > 5)
							values[selected] = 5;
                        else
							listener.onOptionChanged( selected, values[selected], false );
                        break;
                }
            }
            else if((keys & 0x04) != 0)
            {
                switch (types[selected])
				{
                    case 0:
                        if( values[selected] == 2 )
							listener.onOptionChanged( selected, keys, false );
                        break;
                    case 2:
                        // Decrements stop at 1, not 0, and the clamping case does not notify; a
                        // level added as 0 is raised to 1 on the first press.
                        values[selected]--;
                        if( values[selected] < 1 )
							values[selected] = 1;
                        else
							listener.onOptionChanged( selected, values[selected], false );
                        break;
                }
            }
            else if (((keys & 0x100) != 0) || ((keys & 0x2000) != 0)) {
                switch (types[selected])
                                {
                    case 0:
                        // Only a type 0 row with value 0 starts the exit; the keys are kept and
                        // handed to the listener by tick after the slide-out.
                        if( values[selected] == 0 )
                        {
                            phase = 2;
                            pendingKey = keys;
                        }
                        break;
                    case 1:
                        // The checkbox toggles between 0 and 1 and is reported with true.
                        if (values[selected] != 0)
                                                {
                                                        values[selected] = 0;
                                                }
                        else
						{
                                                        values[selected] = 1;
                        }
						if( types[selected] != 2 )
							listener.onOptionChanged( selected, values[selected], true );
                        break;
                }

            }
            else if ((keys & 0x4000) != 0 && cancelable)
            {
                // Cancel exits the same way as confirm, reporting these key bits.
                phase = 2;
                pendingKey = keys;
            }
			// Keeps the main menu's selection in step with the row, as setMenu does.
			if( mainMenu != null )
			{
				if (this.values[selected] == 0)
				{
					mainMenu.setSelected(this.selected);
				}
				else
				{
					mainMenu.setSelected(mainMenu.getCount() - 1);
				}
			}
            invalidate();
        }
    }
	/**
	 * Set by the constructor; enables the 0x4000 exit.
	 */
	private boolean cancelable;
	/**
	 * Key bits that began the exit, passed on by tick when phase 2 ends.
	 */
	private int pendingKey;
	/**
	 * Optional text above the list, drawn in phase 1 and set by setLines.
	 */
	private String[] lines;
}
