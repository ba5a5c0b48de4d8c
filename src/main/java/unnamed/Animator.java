/*
 * Steps a frame index on wall-clock time. tick advances at most one frame per call, only in state
 * 2, and only once more than interval milliseconds have passed since the last step. Frames either
 * loop forward or bounce between the ends, and once decides whether the animation stops. State
 * starts at 0, so start must be called before tick moves anything.
 */
package unnamed;

public final class Animator
{

    /**
     * 0 means stopped and 2 means advancing; tick tests only for 2.
     */
    public byte state = 0;
    private long lastTick = 0;
    private long interval = 0;
    public boolean pingPong = false;
    public boolean once = false;
    public boolean reversed = false;
    public byte frameIndex = 0;
    public byte frameCount = 0;
    
    public Animator( byte frameCount, byte framesPerSecond, boolean pingPong, boolean once )
    {
        this.frameIndex = 0;
        this.frameCount = frameCount;
        // Milliseconds per frame, so 10 fps gives 100; a rate of 0 throws an ArithmeticException.
        this.interval = 1000 / framesPerSecond;
        this.pingPong = pingPong;
        this.once = once;
        lastTick = System.currentTimeMillis();
    }
    
    /**
     * Takes the timing and mode but restarts at frame 0, state 0 and not reversed.
     */
    public Animator( Animator anim )
    {
        this.frameIndex = 0;
        this.frameCount = anim.frameCount;
        this.interval = anim.interval;
        this.pingPong = anim.pingPong;
        this.once = anim.once;
        lastTick = System.currentTimeMillis();
    }
    
    public final void start()
    {
        state = 2;
    }
    
    public final void stop()
    {
        state = 0;
        rewindFrame();
    }
    
    /**
     * Unlike stop, this keeps the current frame, so a once animation holds its last frame.
     */
    private void halt()
    {
        state = 0;
    }
    
    public final void rewindFrame()
    {
        this.frameIndex = 0;
        this.reversed = false;
    }
    
    // advances one frame once the interval has elapsed while running
    public final void tick()
    {
        if ( state == 2 && ( System.currentTimeMillis() - lastTick ) > interval )
        {
            if ( pingPong )
            {
                if ( reversed )
                {
                    frameIndex--;
                }
                else
                {
                    frameIndex++;
                }
                // With 4 frames the index runs 0, 1, 2, 3, then 2, 1, 0, turning at each end.
                if ( frameIndex == ( frameCount - 1 ) )
                {
                    reversed = true;
                }
                if ( frameIndex == 0 )
                {
                    reversed = false;
                    // Here once makes a ping-pong animation stop and rewind after one full
                    // back-and-forth.
                    if ( once )
                    {
                        stop();
                    }
                }
            }
            else
            {
                if ( frameCount > 1 )
                {
                    frameIndex++;
                }
                // Non-ping-pong with once holds on the last frame; without once it goes back to 0
                // after the last frame and keeps running.
                if ( frameIndex >= ( frameCount - 1 ) )
                {
                    if ( once )
                    {
                        halt();
                    }
                    else if ( frameIndex == frameCount )
                    {
                        // With 3 frames, the tick after frame 2 sets the index to 3 and rewinds it
                        // here in the same call, so 3 is never drawn.
                        rewindFrame();
                        
                    }
                    
                }
            }
            // Reset only after a step, so a late tick does not catch up on missed frames.
            lastTick = System.currentTimeMillis();
        }
    }
}
