/*
 * A menu actor whose mode selects what update builds, which keys onKey consumes, what activate
 * does and how paint draws it. Modes 4 to 6 rebuild the node's children on every update from the
 * selected profile's world, sub and maxStage. Mode 3 lists profile slots and, for tag 52, deletes
 * a profile on a second, confirming select; GameState.dirty carries that pending step across
 * onKey, activate and paint. Modes 1 and 2 are horizontal pickers with two and three choices drawn
 * from images. Keys and selections this class does not handle go to Actor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu extends Actor {

    /**
     * Fixed at construction; it chooses the branch in each method below.
     */
    private int mode;
    public GameMenu( int tag, int mode ) {
        super( tag );
        this.mode = mode;
    }
    
    public final void update() {
        super.update();
        switch ( this.mode ) {
            case 0: break;
            case 1: break;
            case 2: break;
            case 3:
                if ( GameState.countProfiles() == 0 ) {
                    this.height = Game.highSentinel;
                } else {
                    this.height = Game.okKey;
                } break;
            case 4: {
                // Children are recreated on every update, so none keeps state from one frame to
                // the next, and this node is made active each time.
                node.clearChildren();
                GameEngine.activeNode = node;
                int baseIdx = 0;
                byte world = GameState.getSelectedProfile().world;
                // A sub outside 0 to 2 leaves baseIdx at 0, so ids 0 to 4 are used.
                if ( GameState.getSelectedProfile().sub == 0 ) {
                    // Each category owns a block of text ids, 20 apart starting at 71, with five
                    // entries per world: world 2 in category 1 starts at 91 + 10 = 101.
                    baseIdx = 71 + 5 * world;
                } else if ( GameState.getSelectedProfile().sub == 1 ) {
                    baseIdx = 91 + 5 * world;
                } else if ( GameState.getSelectedProfile().sub == 2 ) {
                    baseIdx = 111 + 5 * world;
                }
                // The five ids name the world's exercises. The first child is also the description
                // screen that activate opens for any of them; the other four are plain entries.
                node.addChild( new HighlightItem( baseIdx, ( byte ) 4 ) ).state.height = Game.repeatKey;
                int i = 1;
                for ( ; i < 5; ++i ) { node.addChild( new SceneToggle( baseIdx + i ) ); }
                break; 
            }
            case 5: {
                node.clearChildren();
                // The first world is always offered; with maxStage 5, 5 / 6 = 0 and it is the only
                // one.
                node.addChild( new SceneToggle( 8 ) ).state.height = Game.repeatKey;
                // One more world opens for every 6 training stages, up to three extras: maxStage 13
                // gives two (13 / 6 = 2).
                if ( GameState.getSelectedProfile().maxStage / 6 > 0 ) {
                   node.addChild( new SceneToggle( 9 ) ).state.height = Game.repeatKey;
                }
                if ( GameState.getSelectedProfile().maxStage / 6 > 1 ) {
                    node.addChild( new SceneToggle( 10 ) ).state.height = Game.repeatKey;
                }
                if ( GameState.getSelectedProfile().maxStage / 6 > 2 ) {
                   node.addChild( new SceneToggle( 11 ) ).state.height = Game.repeatKey;
                }
                break;
            }
            case 6: {
                node.clearChildren();
                // The first submenu always exists and becomes the active node; the rest follow the
                // same 6-stage thresholds as mode 5.
                GameEngine.activeNode = node.addChild( new GameMenu( 8, 4 ) );
                if ( GameState.getSelectedProfile().maxStage / 6 > 0 ) {
                    node.addChild( new GameMenu( 9, 4 ) );
                }
                if ( GameState.getSelectedProfile().maxStage / 6 > 1 ) {
                    node.addChild( new GameMenu( 10, 4 ) );
                }
                if ( GameState.getSelectedProfile().maxStage / 6 > 2 ) {
                    node.addChild( new GameMenu( 11, 4 ) );
                }
                break;
            }
        } 
    }
    
    /**
     * Returns true only when the key was used here; otherwise Actor's onKey gets it.
     */
    public final boolean onKey( int keycode, int type ) {
        boolean processed = false;
        switch ( this.mode ) {
            case 0:
                // Tag 19 saves the settings when leaving, overwriting the stored record; processed
                // stays false so Actor still handles the cancel.
                if ( keycode == Game.cancelKey ) {
                    if ( this.tag == 19 ) {
                        Config.save( false );
                    }
                    processed = false; break;
                }
                else { break; }
            case 1:
                // Cursor range is 0 to 1; a key pressed at either end is passed to Actor.
                if ( keycode == Canvas.LEFT && this.cursor > 0 ) {
                    this.cursor--;
                    processed = true;
                } else if ( keycode == Canvas.RIGHT && this.cursor < 1 ){
                    this.cursor++;
                    processed = true;
                }
                break;
            case 2: 
                // Same as mode 1 but with three positions, 0 to 2.
                if ( keycode == Canvas.LEFT && this.cursor > 0 ) {
                    this.cursor--;
                    processed = true;
                } else if ( keycode == Canvas.RIGHT && this.cursor < 2 ) {
                    this.cursor++;
                    processed = true;
                }
                break;
            case 3: 
                // while a selection is awaiting confirmation the cursor stays put
                if ( keycode == Canvas.UP && this.cursor > 0 ) {
                    // A blocked move still counts as processed, so Actor's onKey does not see the
                    // key either.
                    if ( ( this.tag != 52 ) || ( !GameState.dirty ) ) {
                        this.cursor--;
                        processed = true;
                    } else processed = true;
                } else if ( keycode == Canvas.DOWN && this.cursor < GameState.profileCount - 1 ) {
                    if ( ( this.tag != 52 ) || ( !GameState.dirty ) ) {
                        this.cursor++;
                        processed = true;
                    } else processed = true;
                } else if ( keycode == Game.cancelKey ) {
                    // Cancel drops a pending deletion and calls GameState.save, and the key then
                    // still reaches Actor's onKey.
                    if ( this.tag == 52 ) {
                        GameState.dirty = false;
                        GameState.save();
                    }
                } 
                break; 
            case 4:
                break;
            case 5: break;
            case 6:
                break;
            default: break;
        }
        if ( !processed ) {
            processed = super.onKey( keycode, type );
        }
        return processed;
    }
    
    public final boolean onKeyRelease( int keycode, int type ) {
        return super.onKeyRelease( keycode, type );
    }
    
    /**
     * Returns the node to show next: a child to descend into, this node to stay on, or null after
     * handing off to the canvas. Branches are tried in order, so modes 3 and 4 take precedence
     * over the tag checks.
     */
    public final TreeNode activate( int keycode, int type ) {
        if ( this.mode == 3 ) {
            if ( this.tag == 52 ) {
                // The first select on a stored profile asks for confirmation, and the second
                // deletes it; an empty slot does nothing.
                if ( !GameState.dirty ) {
                    if ( GameState.profiles[ this.cursor ] != null ) {
                        GameState.dirty = true;
                    }
                } else {
                    GameState.dirty = false;
                    // Removes the slot under the cursor; the return below keeps this menu on
                    // screen.
                    GameState.removeProfile( ( byte ) this.cursor );
                }
            } else {
                // Selecting a filled slot makes it current and opens the first child; an empty
                // slot stays here.
                if ( GameState.profiles[ this.cursor ] != null ) {
                    GameState.selectedIndex = ( byte ) this.cursor;
                    return node.children[ 0 ];
                }
            }
            return node;
        } else if ( this.mode == 4 ) {
            // Stores the chosen exercise as the level and opens the first child, which mode 4's
            // update makes the description screen.
            GameState.getSelectedProfile().setLevel( ( byte ) this.cursor );
            return node.children[ 0 ];
        } else if ( this.tag == 5 ) {
            // World and level both take the cursor. A SceneToggle child calls
            // Game.canvas2.setState(1) and returns null; any other child is opened as a submenu.
            GameState.getSelectedProfile().world = ( byte ) this.cursor;
            if ( node.children[ this.cursor ].state instanceof SceneToggle ) {
                GameState.getSelectedProfile().setLevel( ( byte ) this.cursor );
                Game.canvas2.setState( 1 );
                return null;
            }
            return node.children[this.cursor];
        } else if ( this.tag == 17 && this.mode == 1 ) {
            // There is no return here, so Actor's activate also runs.
            GameState.getSelectedProfile().mode = ( byte ) this.cursor;
        } else if ( this.tag == 29 || this.tag == 31 ) {
            // Stores the sub that mode 4 uses to pick its text ids.
            GameState.getSelectedProfile().sub = (byte)this.cursor;
            return node.children[0];
        }
        return super.activate( keycode, type );
    }
    
    /**
     * Mode 2 skips Actor's paint and draws its own background, title and footer.
     */
    public final void paint( Graphics g ) {
        if ( this.mode != 2 ) {
            super.paint( g );
        }
        int left = Game.leftMargin;
        int posY = Game.topY;
        int right = Game.rightX;
        Background bg = renderer;
        int gap;
        int i;
        int w;
        int lineHeight;
        switch ( this.mode ) {
            case 0:
            case 4:
            case 5:
            case 6:
            // Rows are separated by half the height of font 0.
            gap = TextDrawer.getHeight( 0 ) >> 1;
                for ( i = 0; i < node.childCount; ++i )
                {
                    // Hidden children are neither drawn nor given space.
                    if ( node.children[ i ].state.hidden ) continue;
                    TextDrawer.setFont( this.cursor == i ? 1 : 0 );
                    // A child still holding the empty default title shows the text whose id is its
                    // tag.
                    TextDrawer.drawParagraph( g, ( node.children[ i ].state.title == "" ? TextLoader.getText( node.children[ i ].state.tag ) : node.children[ i ].state.title ), left, posY, right, 1 );
                    w = 0;
                    // When text 61 reads "al" or "it", w pushes both arrows 4 pixels further out.
                    if ( TextLoader.getText( 61 ).equals( "al" ) || TextLoader.getText( 61 ).equals( "it" ) ) w += 4;
                    if ( this.cursor == i ) {
                        // Only the highlighted row draws the arrows, so their animations tick once
                        // per paint. The right arrow is placed so its right edge sits unitX from
                        // the screen edge.
                        Resources.getAnim( 0 ).drawFrame( g, GameUtil.effects, ( short ) ( Game.unitX - w ), ( short ) ( posY ), (byte)0 );
                        Resources.getAnim( 1 ).drawFrame( g, GameUtil.effects, ( short ) ( Game2.screenWidth - Game.unitX - Resources.getAnim( 1 ).getFrameWidth() + w ), ( short ) ( posY ), (byte)0 );
                    }
                    // Advances by the lines the paragraph took, read from lineCount after drawing,
                    // plus the gap: 2 lines of 12 pixels with a gap of 6 give 30.
                    posY += TextDrawer.getLineHeight() * TextDrawer.lineCount + gap;
                } 
                break;
            case 1: 
                Image s1 = Resources.getImage( 5 );
                Image s2 = Resources.getImage( 6 );
                // The whole picker is one image: image 5 with the first choice highlighted, image
                // 6 with the second.
                g.drawImage( this.cursor == 0 ? s1 : s2, Game2.centerX, Game.topY, Graphics.HCENTER | Graphics.TOP );
                // The labels sit a quarter width plus a thirty-second out from the middle, so a
                // 128-pixel image puts them at centerX - 36 and centerX + 36.
                w = Game2.centerX - ( s1.getWidth() >> 2 );
                right = Game2.centerX + ( s1.getWidth() >> 2 );
                w -= ( s1.getWidth() >> 5 );
                right += ( s1.getWidth() >> 5 );
                TextDrawer.setFont( 0 );
                TextDrawer.drawText( g, TextLoader.getText( 29 ), w, Game.topY + ( Game.unitY << 1 ), 1 );
                TextDrawer.drawText( g, TextLoader.getText( 31 ), right, Game.topY + ( Game.unitY << 1 ), 1 );
                TextDrawer.setFont( 7 );
                // The descriptions fill the left and right halves: with width 128, text 30 starts
                // at centerX - 68 and is 64 wide, and text 32 starts at centerX and is 60 wide.
                TextDrawer.drawParagraph( g, TextLoader.getText( 30 ), Game2.centerX - ( s1.getWidth() >> 1 ) - ( s1.getWidth() >> 5 ), Game.topY + ( Game.unitY << 1 ) + TextDrawer.getHeight( 0 ) + ( TextDrawer.getHeight( 0 ) >> 1 ), s1.getWidth() >> 1, 1 );
                TextDrawer.drawParagraph( g, TextLoader.getText( 32 ), Game2.centerX, Game.topY + ( Game.unitY << 1 ) + TextDrawer.getHeight( 0 ) + ( TextDrawer.getHeight( 0 ) >> 1 ), ( s1.getWidth() >> 1 ) - ( s1.getWidth() >> 5 ), 1 );
                break;
            case 2: 
                Background.drawBackground( g );
                Background.drawTitle( g, this );
                // The banner's top sits 17 pixels above the vertical centre.
                w = Game2.centerY - 17;
                Image banner = Resources.getImage( 4 );
                g.setColor( 0xffffff );
                // White fills from the banner's middle to the bottom, and the banner is then drawn
                // over the top of that fill.
                g.fillRect( 0, w + ( banner.getHeight() >> 1 ),Game2.screenWidth, ( Game2.screenHeight ) - ( w + ( banner.getHeight() >> 1 ) ) );
                g.drawImage( banner, 0, w, 0 );
                bg.drawFooter( g, this );
                posY = Game.topY;
                Image selector = Resources.getImage( 7 );
                Image img = Resources.getImage( 8 );
                Image[ ] texts = new Image[ ] { Resources.getImage( 9 ), Resources.getImage( 10 ), Resources.getImage( 11 ) };
                // Three buttons: the left one centred half a selector width in from unitX, the
                // middle one at centerX, the right one mirrored from the left; the highlighted one
                // uses image 7.
                i = Game.unitX + ( selector.getWidth() >> 1 );
                g.drawImage( this.cursor == 0 ? selector : img, i, posY, Graphics.HCENTER | Graphics.TOP );
                // Each label image is centred on the middle of the button drawn under it.
                g.drawImage( texts[ 0 ], i, posY + ( ( this.cursor == 0 ? selector : img ).getHeight() >> 1 ), Graphics.HCENTER | Graphics.VCENTER );
                i = Game2.centerX;
                g.drawImage( this.cursor == 1 ? selector : img, i, posY, Graphics.HCENTER | Graphics.TOP );
                g.drawImage( texts[ 1 ], i, posY + ( ( this.cursor == 1 ? selector : img ).getHeight() >> 1 ), Graphics.HCENTER | Graphics.VCENTER );
                i = Game2.screenWidth - Game.unitX - ( selector.getWidth() >> 1 );
                g.drawImage( this.cursor == 2 ? selector : img, i, posY, Graphics.HCENTER | Graphics.TOP );
                g.drawImage( texts[ 2 ], i, posY + ( ( this.cursor == 2 ? selector : img ).getHeight() >> 1 ), Graphics.HCENTER | Graphics.VCENTER );
                TextDrawer.setFont( 1 );
                lineHeight = TextDrawer.getLineHeight();
                // The caption is text 33 to 35 by cursor; the description below it uses 36 to 38.
                TextDrawer.drawText( g, TextLoader.getText( 33 + this.cursor ), Game2.centerX, w + ( lineHeight >> 1 ) + banner.getHeight(), 1 );
                String text = this.cursor == 0 ? TextLoader.getText( 36 ) : (this.cursor == 1 ? TextLoader.getText( 37 ) : TextLoader.getText( 38 ) ) ;
                TextDrawer.setFont( 7 );
                TextDrawer.drawParagraph( g, text, Game.unitX, w + ( lineHeight << 1 ) + banner.getHeight(), Game2.screenWidth - ( Game.unitX << 1 ), 1 );
                break;
            case 3:
                if ( GameState.countProfiles() > 0 ) {
                    g.setClip( 0, 0, Game2.screenWidth, Game2.screenHeight );
                    TextDrawer.setFont( 3 );
                    TextDrawer.drawParagraph( g, TextLoader.getText( 50 ), Game.unitX, posY, Game2.screenWidth - Game.unitX, 1 );
                    // Rows start one and a half line heights below the heading and keep that
                    // spacing.
                    i = posY + ( TextDrawer.getLineHeight() + ( TextDrawer.getLineHeight() >> 1 ) );
                    for ( int j = 0; j < GameState.profileCount; ++j ) {
                        // Empty slots show a placeholder, so every slot keeps its row.
                        String name = "-----";
                        if ( GameState.profiles[ j ] != null ) {
                            name = GameState.profiles[ j ].name;
                        }
                        TextDrawer.setFont( this.cursor == j ? 1 : 0 );
                        TextDrawer.drawText( g, name, Game2.centerX, i, 1 );
                        if ( this.cursor == j ) {
                            Resources.getAnim( 0 ).drawFrame( g, GameUtil.effects, ( short ) Game.unitX, ( short ) i, (byte)0 );
                            Resources.getAnim( 1 ).drawFrame( g,  GameUtil.effects, ( short ) ( Game2.screenWidth - Game.unitX - Resources.getAnim( 1 ).getFrameWidth()), ( short ) i, (byte)0 );
                        }
                        i += TextDrawer.getLineHeight() + ( TextDrawer.getLineHeight() >> 1 );
                    }
                    // The confirmation prompt goes under the last row while a deletion is pending.
                    if ( GameState.dirty ) {
                        TextDrawer.setFont( 6 );
                        // For "es" the prompt gets an opening inverted question mark.
                        if ( ( TextLoader.getText( 61 ) ).equals( "es" ) ) {
                            TextDrawer.drawParagraph( g, new StringBuffer().append( "\u00bf" ).append( TextLoader.getText( 201 ) ).toString(), Game.unitX, i,  Game2.screenWidth - Game.unitX, 1 );
                        } else {
                            TextDrawer.drawParagraph( g, TextLoader.getText( 201 ), Game.unitX, i, Game2.screenWidth - Game.unitX, 1 );
                        }
                    }
                } else {
                    TextDrawer.setFont( 2 );
                    // With no profiles, a box spans from 2.5 line heights above centre to 2 below:
                    // a line height of 10 gives top centerY - 25 and height 45.
                    w = Game2.centerY - ( TextDrawer.getLineHeight() << 1 ) - ( TextDrawer.getLineHeight() >> 1 );
                    posY = ( Game2.centerY + ( TextDrawer.getLineHeight() << 1 ) ) - w;
                    GameUtil.drawTranslucentBox( g, ( byte ) 127, 63, 31, Game.unitX, w, Game2.screenWidth - ( Game.unitX << 1 ), posY );
                    TextDrawer.drawParagraph( g, TextLoader.getText( 53 ), Game.unitX,  0, Game2.screenWidth - ( Game.unitX << 1 ), 33 );
                }
                break;
            default: break;
        }
    }
}
