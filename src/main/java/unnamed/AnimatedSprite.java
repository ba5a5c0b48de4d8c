/*
 * Draws animation frames from either separate images or one sheet cut into a grid, with an
 * Animator holding the current frame index. drawFrame draws that index and then ticks the
 * Animator, while drawFrameAnimated draws it without ticking. Both go through drawFrameAt, which
 * turns the index into a source rectangle via computeFrameOffset.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
    private Image[] frames;
    public Animator animator;
    private short[] frameSize;
    /**
     * Scratch buffer shared by every instance: computeFrameOffset fills it and drawFrameAt reads
     * it straight after.
     */
    private static short[] dxy = new short[ 2 ];
    
    public AnimatedSprite( Image[ ] frames, byte[ ] dxy )
    {
        this.frames = frames;
        this.frameSize = new short[ 2 ];
        
        // a single image is a sheet split into dxy[0] x dxy[1] frames
        if ( frames.length == 1 )
        {
            // Integer quotient: a 96x64 sheet with dxy {3, 2} gives 32x32 frames.
            this.frameSize[ 0 ] = ( short ) ( frames[ 0 ].getWidth() / dxy[ 0 ] );
            this.frameSize[ 1 ] = ( short ) ( frames[ 0 ].getHeight() / dxy[ 1 ] );
        }
        else
        {
            this.frameSize[ 0 ] = ( short ) frames[ 0 ].getWidth();
            this.frameSize[ 1 ] = ( short ) frames[ 0 ].getHeight();
        }
    }
    
    public final void startAnimation( byte frames, byte fps, boolean pingpong, boolean once )
    {
        animator = new Animator( frames, fps, pingpong, once );
    }
    
    /**
     * State 2 is the only state in which tick advances frames.
     */
    public final void resetAnimation()
    {
        if ( animator != null )
        {
            animator.rewindFrame();
            animator.state = 2;
        }
    }
    
    /**
     * Copies count, speed and mode at frame 0 but not state, so the copy stays still until
     * started; startAnimation must have run first.
     */
    public final Animator copyAnimator()
    {
        return new Animator(animator);
    }
    
    public final short getFrameWidth()
    {
        return this.frameSize[ 0 ];
    }
    
    public final short getFrameHeight()
    {
        return this.frameSize[ 1 ];
    }
    
    
    
    /**
     * Without an Animator, a sheet counts as one frame.
     */
    public final byte getFrameCount( )
    {
        return ( animator != null ) ? animator.frameCount : ( byte ) frames.length;
    }
    



    /**
     * With 3 columns of 32x32 frames, frame 4 is row 1, column 1, giving offset (32, 32).
     */
    private void computeFrameOffset( short frame, short[] dxy )
    {
        if ( this.frames.length == 1 )
        {
            short nx = ( short ) ( frames[ 0 ].getWidth() / this.frameSize[ 0 ] );
            int r = frame / nx;
            int c = frame % nx;
            dxy[ 1 ] = ( short ) ( r * this.frameSize[ 1 ] );
            dxy[ 0 ] = ( short ) ( c * this.frameSize[ 0 ] );
        }
        else
        {
            dxy[ 0 ] = 0;
            dxy[ 1 ] = 0;
        }
    }
    /**
     * Draws before ticking, so a frame change made here shows on the next call.
     */
    public final void drawFrame( Object g, ImageDrawer drawer, short x, short y, final byte transform )
    {
        drawFrameAt( g, drawer, x, y, animator.frameIndex, transform );
        animator.tick();
    }
    
    /**
     * Ticks the given Animator instead of this sprite's own one.
     */
    public final void drawFrame( Object g, ImageDrawer drawer, Animator anim, short x, short y, byte transform )
    {
        drawFrameAt( g, drawer,  x, y, anim.frameIndex, transform );
        anim.tick();
    }
    
    
    public final void drawFrameAt( Object g, ImageDrawer drawer, short x, short y, byte frame, final byte transform )
    {
        computeFrameOffset( (short) frame, dxy );
        drawer.drawRegion( g, frames.length > 1 ? frames[ frame ] : frames[ 0 ], dxy[ 0 ], dxy[ 1 ], x, y, frameSize[ 0 ], frameSize[ 1 ], transform );
        
    }
    public final void drawFrameAnimated( Object g, ImageDrawer drawer,  short x, short y, final byte transform )
    {
        drawFrameAt( g, drawer, x, y, animator.frameIndex, transform );
    }
    
    public final void drawFrameAnimated( Object g, ImageDrawer drawer, Animator anim, short x, short y, final byte transform )
    {
        drawFrameAt( g, drawer, x, y, anim.frameIndex, transform );
    }
}
