/*
 * Per-profile progress. stage indexes STAGE_TABLE with six stages per world, and each entry gives
 * that stage's frame and sub. maxStage is the furthest stage reached, and scores hold one capped
 * score per stage. unlockBits keeps, for each sub, one bit per frame.
 */
package unnamed;

public final class Progress
{
   public byte world;
   public byte mode;
   public byte sub;
   public byte frame;

   public byte stage;

   //ステージごとの {frame, sub}
   public static final byte [][] STAGE_TABLE =
   {
      {20, 0}, {21, 0}, {20, 1}, {21, 1}, {20, 2}, {21, 2},
      {22, 0}, {23, 0}, {22, 1}, {23, 1}, {22, 2}, {23, 2},
      {24, 0}, {25, 0}, {24, 1}, {25, 1}, {24, 2}, {25, 2},
      {26, 0}, {27, 0}, {26, 1}, {27, 1}, {26, 2}, {27, 2}
   };

   public String name;
   public byte extra;

   public byte maxStage;
   public int unlockBits[] = new int[3];

   public int scores [] = new int [STAGE_TABLE.length];

   public final void setLevel (byte worldX)
   {
      if (mode == 1)
      {
	 world = worldX;

         // The world holding maxStage resumes at maxStage, and any other world starts at its first
         // stage; with maxStage 8, world 1 gives stage 8 and world 0 gives stage 0.
         stage = (worldX == maxStage / 6)
            ? (byte) maxStage : (byte) (world * 6);

         frame = STAGE_TABLE [stage][0];
         sub = STAGE_TABLE [stage][1];
      }
      else frame = (byte) (world * 5 + worldX);
   }

   public final boolean advance (int amount)
   {
      boolean result =
	 false;
      
      // Only clearing the furthest stage adds score, capped at 1000, and moves maxStage on.
      if (stage == maxStage)
      {
         scores [stage] += amount;

         final int maxScore = 1000;

         if (scores [stage] > maxScore)
            scores [stage] = maxScore;

         maxStage ++;
         GameState.save ();
      }

      byte oldStage = (byte) (stage / 6);

      byte newStage = (byte) ((++ stage) / 6);

      //世界が変わったか
      result = oldStage - newStage != 0;

      // After the last stage, stage is 24 and world, frame and sub keep their old values.
      if (stage < STAGE_TABLE.length)
      {
         world = (byte) (stage / 6);
         frame = STAGE_TABLE [stage][0];
         sub = STAGE_TABLE [stage][1];
      }
      return result;
   }

   public final void unlock ()
   {
      unlockBits [sub] |= frame != 0 ? 1 << frame : 1;
      GameState.save ();
   }

   //ビット 0 ~ 19 の解除数
   public final int countUnlocked (byte category)
   {
      int c = 0;
      int bit = 20;

      while (--bit > 0)
         c += (unlockBits [category] >> bit) & 1;
      
      return c + (unlockBits [category] & 1);
   }
 }
