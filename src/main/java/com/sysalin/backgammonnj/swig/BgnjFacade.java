/*
 * Static facade over the bgnjJNI native bindings: each method forwards its arguments to one native
 * function and returns what it returns. Wrapper arguments are passed as their raw native pointer,
 * usually with the Java object alongside it. Native pointer results are wrapped in a new Java
 * object, or become null when the pointer is zero. Most of those wrappers are built with the flag
 * false, which in the SWIG convention means the Java object does not own or free the native
 * memory. The class holds no state of its own; all shared state, such as the global state,
 * settings and temporaries, lives on the native side.
 */
package com.sysalin.backgammonnj.swig;

// Generated SWIG-style Java shim methods that wrap the native bgnj functions.
public final class BgnjFacade {

    // ---- State ----

    // BG_ResetState
    public static void resetState(BgState state) { bgnjJNI.BG_ResetState(BgState.pointerOf(state), state); }

    // BG_ResetMatch
    public static void resetMatch(BgState state) { bgnjJNI.BG_ResetMatch(BgState.pointerOf(state), state); }

    // PipX — pip count for X side.
    public static int getPipCountX(Board board) { return bgnjJNI.PipX(Board.pointerOf(board)); }

    // PipO — pip count for O side.
    public static int getPipCountO(Board board) { return bgnjJNI.PipO(Board.pointerOf(board)); }

    // BG_DoublingCubeValue — current doubling cube value.
    public static int getDoublingCubeValue(BgState state) { return bgnjJNI.BG_DoublingCubeValue(BgState.pointerOf(state), state); }

    // ---- Dice ----

    // BG_DimDice
    public static int dimDice(BgState state, int moveIndex) { return bgnjJNI.BG_DimDice(BgState.pointerOf(state), state, moveIndex); }

    // ---- Neural Network ----

    // NeuralNet_LoadFromBinaryData — load a neural net from raw binary data.
    public static int loadNeuralNet(NativeRef nnSlot, byte[] wbData) { return bgnjJNI.NeuralNet_LoadFromBinaryData(NativeRef.pointerOf(nnSlot), wbData); }

    // GetNN — neural net for a slot index, or null.
    public static NativeRef getNeuralNet(int nnNum) { long cPtr = bgnjJNI.GetNN(nnNum); return (cPtr == 0) ? null : new NativeRef(cPtr); }

    // BG_NNInit
    public static void initNeuralNet() { bgnjJNI.BG_NNInit(); }

    // BG_CopyMove — copy src into dest.
    public static void copyMove(Move src, Move dest) { bgnjJNI.BG_CopyMove(Move.getCPtr(src), src, Move.getCPtr(dest), dest); }

    // GetStatsLevel — stats for the given level, or null.
    public static BgStats getStatsLevel(BgState state, int level) { long cPtr = bgnjJNI.GetStatsLevel(BgState.pointerOf(state), state, level); return (cPtr == 0) ? null : new BgStats(cPtr, false); }

    // BG_GetPositionAndMatchIDFromState — write the state's position and match ID into dest.
    public static void getPositionAndMatchId(byte[] dest, BgState state) { bgnjJNI.BG_GetPositionAndMatchIDFromState(dest, BgState.pointerOf(state), state); }

    // BG_CopySingleMove — copy one fromPoint/toPoint entry.
    public static void copySingleMove(BgSingleMove src, BgSingleMove dest) { bgnjJNI.BG_CopySingleMove(BgSingleMove.pointerOf(src), src, BgSingleMove.pointerOf(dest), dest); }

    /**
     * Reads the native global fresh on every call rather than caching it, so the result is
     * whatever native code last stored there.
     */
    public static float getTempEr() { return bgnjJNI.tempER_get(); }
    /**
     * The native truth value comes back as a raw int, not a Java boolean, so callers test it for
     * nonzero. The same applies to the other is and should methods below.
     */
    public static int isComputersTurn(BgState state) { return bgnjJNI.BG_IsComputersTurn(BgState.pointerOf(state), state); }
    /**
     * The trailing 2 is a fixed argument sent on every call, so callers cannot vary it through
     * this wrapper.
     */
    public static int getCheckerValue(BgState state) { return bgnjJNI.CheckerValue(BgState.pointerOf(state), state, 2); }
    public static void clearMatchToSave() { bgnjJNI.BG_ClearMatchToSave(); }
    public static void setVersionString(String version) { bgnjJNI.BG_SetVersionString(version); }
    public static void doConfirmedResign(BgState state) { bgnjJNI.BG_DoConfirmedResign(BgState.pointerOf(state), state); }
    /**
     * A zero native pointer gives null. Otherwise a non-owning wrapper is returned, so dropping it
     * on the Java side frees nothing native.
     */
    public static Move getAnimatingMove() { long cPtr = bgnjJNI.animatingMove_get(); return (cPtr == 0) ? null : new Move(cPtr, false); }
    public static int isDisplayEquityEnabled(BgState state) { return bgnjJNI.Setting_DisplayEquity(BgState.pointerOf(state), state); }
    public static int getSettingsChangeMask(BgState newState, BgSettings oldSettings) { return bgnjJNI.BG_GetSettingsChangeMask(BgState.pointerOf(newState), newState, BgSettings.pointerOf(oldSettings), oldSettings); }
    /**
     * Always writes 1 to the native flag that getAlreadyInitialized reads back. No method in this
     * facade writes any other value to it.
     */
    public static void markInitialized() { bgnjJNI.alreadyInitialized_set(1); }
    public static int isMoveTutorEnabled(BgState state) { return bgnjJNI.Setting_MoveTutor(BgState.pointerOf(state), state); }
    public static int isCubeTutorEnabled(BgState state) { return bgnjJNI.Setting_CubeTutor(BgState.pointerOf(state), state); }
    /**
     * Builds a new non-owning wrapper on each call, so two results compare unequal with == even
     * when both point at the same native state.
     */
    public static BgState getTheState() { long cPtr = bgnjJNI.theState_get(); return (cPtr == 0) ? null : new BgState(cPtr, false); }

    /**
     * Takes no arguments and returns nothing, so its effect is visible only through native state,
     * for example via getRngSeedState.
     */
    public static void updateSeedAndRollNum() { bgnjJNI.BG_UpdateSeedAndRollnum(); }
    public static int isTwoPlayerModeEnabled(BgState state) { return bgnjJNI.Setting_TwoPlayerMode(BgState.pointerOf(state), state); }
    /**
     * Reads the native sizeofState global on each call and returns it as an int.
     */
    public static int getStateSize() { return bgnjJNI.sizeofState_get(); }
    /**
     * Runs on the state passed in and returns the native int result unchanged.
     */
    public static int autoPlayUntilSafe(BgState state) { return bgnjJNI.BG_AutoPlayUntilSafe(BgState.pointerOf(state), state); }
    public static void resetEloRating(BgState state) { bgnjJNI.BG_ResetEloRating(BgState.pointerOf(state), state); }
    public static int isOnlineMatch(BgState state) { return bgnjJNI.IsOnlineMatch(BgState.pointerOf(state), state); }
    public static int isManualDiceEnabled(BgState state) { return bgnjJNI.Setting_ManualDice(BgState.pointerOf(state), state); }
    /**
     * A zero pointer gives null, so callers check the result before reading the callback info.
     */
    public static CallbackInfo getCallbackInfo() { long cPtr = bgnjJNI.BG_GetCallbackInfo(); return (cPtr == 0) ? null : new CallbackInfo(cPtr, false); }
    public static int shouldHideStartButton(BgState state) { return bgnjJNI.OnlineMatch_ShouldHideStartButton(BgState.pointerOf(state), state); }
    /**
     * The native seed state comes back already converted to a Java String.
     */
    public static String getRngSeedState() { return bgnjJNI.BG_GetRngSeedState(); }

    public static void sanitizeState(BgState state) { bgnjJNI.BG_SanitizeState(BgState.pointerOf(state), state); }
    /**
     * Works in place on the settings passed in and returns nothing.
     */
    public static void sanitizeSettings(BgSettings gSettings) { bgnjJNI.BG_SanitizeSettings(BgSettings.pointerOf(gSettings), gSettings); }
    public static void loadDefaultSettings(BgSettings gSettings) { bgnjJNI.BG_LoadDefaultSettings(BgSettings.pointerOf(gSettings), gSettings); }
    /**
     * Both parameters are BgSettings, so swapping them still compiles. The first argument is the
     * destination and copyFrom is the source, as in BG_CopySettings.
     */
    public static void copySettings(BgSettings gSettings, BgSettings copyFrom) { bgnjJNI.BG_CopySettings(BgSettings.pointerOf(gSettings), gSettings, BgSettings.pointerOf(copyFrom), copyFrom); }
    /**
     * Here only the raw pointer goes to native code, without the wrapper object that most other
     * calls in this class pass alongside it.
     */
    public static void sanitizeOnlineSettings(OnlineSettings gOnlineSettings) { bgnjJNI.BG_SanitizeOnlineSettings(OnlineSettings.pointerOf(gOnlineSettings)); }
    /**
     * As with sanitizeOnlineSettings, only the raw pointer is forwarded.
     */
    public static void loadDefaultOnlineSettings(OnlineSettings gOnlineSettings) { bgnjJNI.BG_LoadDefaultOnlineSettings(OnlineSettings.pointerOf(gOnlineSettings)); }
    /**
     * Returns a non-owning view of the native newSettings global, or null if its pointer is zero.
     */
    public static BgSettings getNewSettings() { long cPtr = bgnjJNI.newSettings_get(); return (cPtr == 0) ? null : new BgSettings(cPtr, false); }
    public static void resetDiceStats(BgState state) { bgnjJNI.BG_ResetDiceStats(BgState.pointerOf(state), state); }
    /**
     * The level and player indexes go to native code unchecked. A zero pointer, whatever its
     * cause, comes back as null.
     */
    public static GameStats getCurMatchStats(BgState state, int level, int player) { long cPtr = bgnjJNI.GetCurMatchStatsForLevel(BgState.pointerOf(state), state, level, player); return (cPtr == 0) ? null : new GameStats(cPtr, false); }
    /**
     * Same null rule as getCurMatchStats; player and section are forwarded as given.
     */
    public static GameStats getGameStats(BgStats stats, int player, int section) { long cPtr = bgnjJNI.GetGameStats(BgStats.pointerOf(stats), stats, player, section); return (cPtr == 0) ? null : new GameStats(cPtr, false); }
    /**
     * Uses getCPtr instead of pointerOf to unwrap BgDiceStats. roll is passed to native code
     * unchecked.
     */
    public static int getDiceStatsRoll(BgDiceStats s, int roll) { return bgnjJNI.GetDiceStatsRoll(BgDiceStats.getCPtr(s), s, roll); }
    public static int getDiceStatsFansOnBar(BgDiceStats s, int val) { return bgnjJNI.GetDiceStatsNumFansOnBar(BgDiceStats.getCPtr(s), s, val); }
    public static int getDiceStatsRollsOnBar(BgDiceStats s, int val) { return bgnjJNI.GetDiceStatsNumRollsOnBar(BgDiceStats.getCPtr(s), s, val); }
    /**
     * whichOne is forwarded as is, and any range limit is applied natively.
     */
    public static int getDiceStatsDoublesInARow(BgDiceStats s, int whichOne) { return bgnjJNI.GetDiceStatsDoublesInARow(BgDiceStats.getCPtr(s), s, whichOne); }
    public static int computerEloRatingLevel(int level) { return bgnjJNI.ComputerEloRatingLevel(level); }
    /**
     * Returns nothing and fills native storage from stats, which callers then read through
     * separate calls.
     */
    public static void countPipsToTemp(BgDiceStats stats) { bgnjJNI.CountPipsToTemp(BgDiceStats.getCPtr(stats), stats); }
    /**
     * face is passed to native code with no bounds check on the Java side.
     */
    public static int getTempPips(int face) { return bgnjJNI.GetTempPips(face); }
    /**
     * Returns a non-owning view of the per-player dice stats, or null when the native lookup
     * yields zero.
     */
    public static BgDiceStats getDiceStatsPlayer(BgState state, int player) { long cPtr = bgnjJNI.GetDiceStatsPlayer(BgState.pointerOf(state), state, player); return (cPtr == 0) ? null : new BgDiceStats(cPtr, false); }
    /**
     * dest is neither allocated nor length-checked here, so the caller sizes it for what the
     * native side writes.
     */
    public static void getNext100Rolls(byte[] dest) { bgnjJNI.GetNext100RollsByteArray(dest); }
    /**
     * Both values are Java longs handed straight to native code with no range check.
     */
    public static void resetRng(long seed, long rollNumber) { bgnjJNI.BG_ResetRNG(seed, rollNumber); }

    /**
     * event is a raw int code forwarded unchanged, so its meaning is fixed by the native side.
     */
    public static void doEvent(BgState state, int event) { bgnjJNI.BG_DoEvent(BgState.pointerOf(state), state, event); }
    /**
     * Returns the native float result directly.
     */
    public static float getSkillFromStats(GameStats stats) { return bgnjJNI.BG_GetERAndSkillFromStatsUsingTemps(GameStats.getCPtr(stats), stats); }
    /**
     * Returns nothing to Java, so whatever it produces stays on the native side.
     */
    public static void getMatchState(long matchId, int side) { bgnjJNI.BG_GetMatchState(matchId, side); }
    public static void doConfirmedDouble(BgState state) { bgnjJNI.BG_DoConfirmedDouble(BgState.pointerOf(state), state); }
    // BG_PrintMoveToBuffer — write the move's notation into a byte buffer.
    public static int printMoveToBuffer(Move move, byte[] outNotation) { return bgnjJNI.BG_PrintMoveToBuffer(Move.getCPtr(move), move, outNotation, 1); }
    /**
     * Returns a non-owning wrapper for the entry at index, or null on a zero pointer. index is not
     * checked here.
     */
    public static BgSingleMove singleMove(Move move, int index) { long cPtr = bgnjJNI.SingleMove(Move.getCPtr(move), move, index); return (cPtr == 0) ? null : new BgSingleMove(cPtr, false); }
    /**
     * Like getTheState, this returns a new non-owning wrapper on each call.
     */
    public static BgState getAnimatingState() { long cPtr = bgnjJNI.animatingState_get(); return (cPtr == 0) ? null : new BgState(cPtr, false); }
    // BG_CopyBytesToState — overwrite a BgState's memory from the first len bytes of a raw byte buffer.
    public static void copyBytesToState(BgState state, byte[] in, int len) { bgnjJNI.BG_CopyBytesToState(BgState.pointerOf(state), state, in, len); }
    // BG_CopyBytesFromState — read raw BgState bytes into the first len bytes of a byte array.
    public static void copyBytesFromState(BgState state, byte[] out, int len) { bgnjJNI.BG_CopyBytesFromState(BgState.pointerOf(state), state, out, len); }
    /**
     * A zero pointer from the loader gives null. Check for it before passing the handle to
     * initDatabase, which would otherwise receive the pointer of a null handle.
     */
    public static NativeHandle loadDatabase(byte[] dbData) { long cPtr = bgnjJNI.DB_LoadFromData(dbData); return (cPtr == 0) ? null : new NativeHandle(cPtr); }
    public static void initDatabase(NativeHandle database) { bgnjJNI.DB_Init(NativeHandle.pointerOf(database)); }
    /**
     * Changes board in place according to move and returns nothing.
     */
    public static void applyMove(Board board, Move move) { bgnjJNI.BG_ApplyMoveEitherSide(Board.pointerOf(board), Move.getCPtr(move), move); }
    /**
     * Returns the native value widened to a Java long.
     */
    public static long getDateSince1970() { return bgnjJNI.BG_GetDateSince1970(); }
    public static Move getTempMove() { long cPtr = bgnjJNI.tempMove_get(); return (cPtr == 0) ? null : new Move(cPtr, false); }
    /**
     * Works on the native match in place and returns nothing.
     */
    public static void updateSavedMatchDate(SavedMatch match) { bgnjJNI.BG_UpdateSavedMatchDate(SavedMatch.getCPtr(match), match); }
    /**
     * The SavedMatch wrappers in this class are built with false, so native memory is released by
     * this call, not by the Java object.
     */
    public static void freeSavedMatch(SavedMatch m) { bgnjJNI.SavedMatch_Free(SavedMatch.getCPtr(m), m); }

    /**
     * A zero pointer from the native loader comes back as null, so check the result before passing
     * it to the other SavedMatch methods. deleteAfterLoading has no native counterpart: nothing is
     * deleted, and callers free the match themselves.
     */
    public static SavedMatch loadSavedMatchFromBuffer(byte[] buffer, long bufSize, int deleteAfterLoading) { long cPtr = bgnjJNI.BG_LoadSavedMatchFromBuffer(buffer, 0, (int) bufSize); return (cPtr == 0) ? null : new SavedMatch(cPtr, false); }
    /**
     * out is not resized here, and the native long result is returned unchanged. getSavedMatchSize
     * reports the native size of a match.
     */
    public static long saveMatchToBuffer(SavedMatch match, byte[] out) { return bgnjJNI.BG_SaveMatchToBuffer(SavedMatch.getCPtr(match), match, out); }
    /**
     * The trailing 1 is a fixed argument sent on every export.
     */
    public static void exportSavedMatchToFile(SavedMatch m, String filename) { bgnjJNI.BG_ExportSavedMatchToFile(SavedMatch.getCPtr(m), m, filename, 1); }
    public static int getSavedMatchSize(SavedMatch m) { return bgnjJNI.BG_GetSavedMatchSize(SavedMatch.getCPtr(m), m); }

    /**
     * Reads one point of the board as a byte. point is forwarded unchecked.
     */
    public static byte boardValue(Board board, int point) { return bgnjJNI.BoardValue(Board.pointerOf(board), point); }
    public static float chancesValue(Chances chances, int index) { return bgnjJNI.ChancesValue(Chances.pointerOf(chances), index); }
    /**
     * Paired with setColorValue, which writes the same index that this method reads.
     */
    public static int colorValue(PlayerColor colors, int index) { return bgnjJNI.ColorValue(PlayerColor.pointerOf(colors), index); }
    public static void setColorValue(PlayerColor colors, int index, int value) { bgnjJNI.SetColorValue(PlayerColor.pointerOf(colors), index, value); }
    /**
     * Returns the native short at index from the buffer.
     */
    public static short diceValue(NativeBuffer dice, int index) { return bgnjJNI.DiceValue(NativeBuffer.pointerOf(dice), index); }
    /**
     * Writes both dice into target in one native call.
     */
    public static void setDice(BgDice target, int die1, int die2) { bgnjJNI.BG_SetDice(BgDice.getCPtr(target), target, die1, die2); }
    public static void clearState(BgState state) { bgnjJNI.BG_ClearState(BgState.pointerOf(state), state); }
    /**
     * Reads from source at index and writes into dest. Neither array is checked here.
     */
    public static void getNextRollNumber(byte[] source, int index, byte[] dest) { bgnjJNI.BG_GetNextRollNumber(source, index, dest); }
    /**
     * Both arguments have the same type, so their order is not checked by the compiler. settings
     * comes first and previous comes second; the native call takes previous (the old) first.
     */
    public static void revertDestructiveSettings(BgSettings settings, BgSettings previous) { bgnjJNI.BG_RevertDestructiveSettings(BgSettings.pointerOf(previous), previous, BgSettings.pointerOf(settings), settings); }
    /**
     * level selects which stats are reset, and it is forwarded as a raw int.
     */
    public static void resetStats(BgState state, int level) { bgnjJNI.BG_ResetStats(BgState.pointerOf(state), state, level); }
    public static int getAlreadyInitialized() { return bgnjJNI.alreadyInitialized_get(); }
    /**
     * Like the other flag getters, this returns an int that callers test for nonzero.
     */
    public static int isChatEnabled(BgState state) { return bgnjJNI.Online_IsChatEnabled(BgState.pointerOf(state), state); }

}
