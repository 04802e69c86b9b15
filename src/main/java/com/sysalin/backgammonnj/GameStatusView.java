/*
 * Shows a single line of status text in a fixed rect taken from the board layout, and hides it
 * when there is nothing to report. setStatus and setPlayers store game flags and player ids, and
 * call refreshText only when a value changed. setResumed shows a resumed message that the next
 * setStatus call clears. refreshText chooses one message by priority: resumed, then double state,
 * then bearoff state, then no-moves or Crawford, then who moves first.
 */
package com.sysalin.backgammonnj;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

public final class GameStatusView extends ShrinkTextView {
   
   private int[] playerIds;
   private boolean crawfordGame;
   private boolean noMoves;
   private int firstMover;
   private int doubleState;
   private int bearoffState;
   private boolean colorPending;
   private boolean resumed;
   
//----------------------------------------------------------------------------
   
   public GameStatusView(Context context) {
      super(context,
            new Rect(BgMain.activeInstance.boardLayout.statusX, BgMain.activeInstance.boardLayout.statusY,
                     BgMain.activeInstance.boardLayout.statusWidth + BgMain.activeInstance.boardLayout.statusX, BgMain.activeInstance.boardLayout.statusHeight + BgMain.activeInstance.boardLayout.statusY),
            BgMain.activeInstance.boardLayout.textSize,
            Gravity.CENTER,
            true,
            true,
            true);
      // Player ids select colour names: firstMover 2 names playerIds[1], and other first movers
      // use playerIds[0].
      playerIds = new int[] { 0, 1 };
      
      colorPending = true;
      updateColor();
      
      this.setShadowLayer(0.5f, 0.5f, 0.5f, 0x66000000);
   }
   
//----------------------------------------------------------------------------
   
   private void refreshText() {
      BgMain main = BgMain.activeInstance;
      
      // The view is hidden when no flag is set, the game is not resumed, there is no double or
      // bearoff state, and firstMover is 0 or 3. firstMover 1 or 2 gives a who-moves-first message
      // unless a higher-priority message applies.
      if (!crawfordGame && !noMoves && !resumed &&
         (firstMover == 0 || firstMover == 3) &&
         doubleState == 0 &&
         bearoffState == 0) {
         
         setVisibility(View.INVISIBLE);
         return;
      }
      
      if (resumed) {
         setText(main.getString(R.string.Offline_Resumed));
      }
      else if (doubleState != 0) {
         // doubleState 1 gives the no-double message, and any other non-zero value gives the
         // too-good one.
         if (doubleState == 1) {
            setText(main.getString(R.string.No_Double));
         }
         else {
            setText(main.getString(R.string.Too_Good_to_Double));
         }
      }
      else if (bearoffState != 0) {
         // bearoffState values 1 to 4 each have a message; any other non-zero value leaves the
         // previous text in place.
         if (bearoffState == 3) {
            setText(main.getString(R.string.Forced_Move));
         }
         else if (bearoffState == 4) {
            setText(main.getString(R.string.Tap_to_Stop));
         }
         else if (bearoffState == 1) {
            setText(main.getString(R.string.Greedy_Bearoff));
         }
         else if (bearoffState == 2) {
            setText(main.getString(R.string.Auto_Bearoff));
         }
      }
      else if (firstMover == 0 ||
               firstMover == 3) {
         
         if (noMoves) {
            setText(main.getString(R.string.No_Moves));
         }
         else if (crawfordGame) {
            setText(main.getString(R.string.Crawford_Game));
         }
         else {
            setVisibility(View.INVISIBLE);
         }
      }
      else {
         // For example, firstMover 2 with players {0, 1} builds the colour name for id 1 followed
         // by the moves-first string.
         String color = BgUtil.getColorName(playerIds[firstMover == 2 ? 1 : 0]);
         setText(String.format("%s %s", color, main.getString(R.string.Moves_1st)));
      }
      
      setVisibility(View.VISIBLE);
   }
   
//----------------------------------------------------------------------------
   
   public final void updateColor() {
      if (colorPending) {
         colorPending = false;
         
         if (colorPending) {
            this.setTextColor(0xffede6cc);
         }
         else {
            this.setTextColor(0xff663900);
         }
      }
   }
   
//----------------------------------------------------------------------------
   
   // BgMain: a saved game was resumed at the start; the next setStatus replaces the message.
   public final void setResumed() {
      // This sets only the flag, and refreshText then shows the resumed text whatever the other
      // fields hold.
      resumed = true;
      refreshText();
   }
   
//----------------------------------------------------------------------------
   
   public final void setPlayers(int id1, int id2) {
      // Changing players reruns refreshText, so a who-moves-first message picks up the new colour.
      if (playerIds[0] != id1 || playerIds[1] != id2) {
         playerIds[0] = id1;
         playerIds[1] = id2;
         refreshText();
      }
   }
   
//----------------------------------------------------------------------------
   
   public final void setStatus(boolean crawfordGame,
                               boolean noMoves,
                               int firstMover,
                               int doubleState,
                               int bearoffState) {
      
      // A pending resumed message forces the update even when every value is unchanged, and the
      // update clears it.
      if (this.crawfordGame != crawfordGame ||
         this.noMoves != noMoves ||
         this.firstMover != firstMover ||
         this.doubleState != doubleState ||
         this.bearoffState != bearoffState ||
         this.resumed) {
         
         this.crawfordGame = crawfordGame;
         this.noMoves = noMoves;
         this.firstMover = firstMover;
         this.doubleState = doubleState;
         this.bearoffState = bearoffState;
         this.resumed = false;
         
         refreshText();
      }
   }
}
