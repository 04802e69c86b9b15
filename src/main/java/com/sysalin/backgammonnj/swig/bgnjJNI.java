/*
 * Declares the native entry points that the wrappers in this package call; the class is
 * package-private and each method is static and native. Most methods take a native address as a
 * long followed by the Java wrapper that holds it. Passing the wrapper keeps it reachable, so its
 * finalizer cannot free the memory while the call runs. Native objects come from new_* functions
 * and go back through the matching delete_*, which the wrappers call from their finalizers only
 * for memory they own. Methods that take no address, such as theState_get or tempER_get, can only
 * draw on state kept on the native side.
 */
package com.sysalin.backgammonnj.swig;

/**
 * Every call throws UnsatisfiedLinkError until a native library defining that method has been
 * loaded into the process. No method here checks an address before passing it on, so a 0 from
 * getCPtr for a null wrapper reaches native code unchanged.
 */
class bgnjJNI {
  /**
   * The flag is read and written by two separate native calls with no Java locking between them.
   * Two threads that each read it before either writes can therefore both act on the old value.
   */
  public final static native int alreadyInitialized_get();
  public final static native void alreadyInitialized_set(int jarg1);
  /**
   * These take no object, so what they return cannot belong to any Java wrapper; a wrapper built
   * on such an address with ownership true would hand it to a delete_ function when finalized.
   */
  public final static native long theState_get();
  public final static native long tempMove_get();
  /**
   * SetColorValue, ColorValue, DiceValue, BoardValue, PipX and PipO take a bare address with no
   * wrapper beside it, so nothing keeps an owning wrapper reachable during the call: the caller
   * must hold that wrapper until the call returns. Indexes go through unchecked.
   */
  public final static native void SetColorValue(long jarg1, int jarg2, int jarg3);
  public final static native int ColorValue(long jarg1, int jarg2);
  public final static native short DiceValue(long jarg1, int jarg2);
  /**
   * Java byte is signed, so a native value above 127 arrives negative; mask with 0xFF to read it
   * as 0 to 255 when the native value is unsigned.
   */
  public final static native byte BoardValue(long jarg1, int jarg2);
  /**
   * Unlike the bare-address readers around it, CheckerValue takes the BgState wrapper with its
   * address, so that wrapper stays reachable while the value is read.
   */
  public final static native int CheckerValue(long jarg1, BgState jarg1_, int jarg2);
  public final static native int PipX(long jarg1);
  public final static native int PipO(long jarg1);
  /**
   * The dice address and wrapper come first, then the two values as plain ints, which Java does
   * not limit to any range.
   */
  public final static native void BG_SetDice(long dicePtr, BgDice dice, int d1, int d2);
  public final static native void BG_ResetState(long statePtr, BgState state);
  /**
   * CountPipsToTemp returns nothing to Java and GetTempPips takes only an index. What GetTempPips
   * reports can therefore only come from state that native code keeps between calls, and it
   * depends on the calls made before it.
   */
  public final static native void CountPipsToTemp(long jarg1, BgDiceStats jarg1_);
  public final static native int GetTempPips(int jarg1);
  public final static native float BG_GetERAndSkillFromStatsUsingTemps(long jarg1, GameStats jarg1_);
  /**
   * By parameter name the source comes first here and in BG_CopySingleMove, while BG_CopySettings
   * on the next line puts the destination first; swapping the two would overwrite the source.
   */
  public final static native void BG_CopyMove(long src, Move srcObj, long dst, Move dstObj);
  public final static native void BG_CopySettings(long dst, BgSettings dstObj, long src, BgSettings srcObj);
  public final static native void BG_LoadDefaultSettings(long settingsPtr, BgSettings settings);
  public final static native void BG_SanitizeSettings(long settingsPtr, BgSettings settings);
  public final static native void BG_ResetEloRating(long statePtr, BgState state);
  /**
   * Takes no argument, so the float it returns comes from native state and can change with the
   * native calls made earlier, not with any object passed in. BG_GetERAndSkillFromStatsUsingTemps,
   * by contrast, returns its own float directly.
   */
  public final static native float tempER_get();
  /**
   * Takes the seed and the roll number to go on from. BG_SanitizeOnlineSettings and
   * BG_LoadDefaultOnlineSettings take a bare address with no wrapper object beside it: the caller
   * must keep whatever owns that memory reachable until the call returns.
   */
  public final static native void BG_ResetRNG(long jarg1, long jarg2);
  public final static native void BG_ResetMatch(long statePtr, BgState state);
  /**
   * Both seed arrays go in as plain Java arrays with no length argument, unlike the bufSize of
   * BG_CopyBytesFromState. Native code alone decides how many bytes it reads from srcSeedBytes and
   * writes into dst.
   */
  public final static native void BG_GetNextRollNumber(byte[] srcSeedBytes, int srcRollNum, byte[] dst);
  public final static native void BG_ResetDiceStats(long statePtr, BgState state);
  /**
   * whichPlayer, like the level, index and event selectors elsewhere here, is passed through
   * unchecked; only native code decides which values are valid.
   */
  public final static native void BG_ResetStats(long statePtr, BgState state, int whichPlayer);
  public final static native int BG_GetSettingsChangeMask(long statePtr, BgState statePtrObj, long settingsPtr, BgSettings settings);
  public final static native void BG_RevertDestructiveSettings(long oldSettingsPtr, BgSettings oldSettings, long newSettingsPtr, BgSettings newSettings);
  public final static native void BG_SanitizeState(long jarg1, BgState jarg1_);
  public final static native int BG_GetSavedMatchSize(long jarg1, SavedMatch jarg1_);
  public final static native void BG_ClearState(long statePtr, BgState state);
  /**
   * DB_Init gets only an address, so no Java wrapper is kept reachable for it; whatever owns that
   * memory must stay alive while native code uses it.
   */
  public final static native void DB_Init(long addrPtr);
  public final static native long DB_LoadFromData(byte[] data);
  public final static native int NeuralNet_LoadFromBinaryData(long netPtr, byte[] data);
  public final static native int ComputerEloRatingLevel(int skill);
  /**
   * These return a plain long, not a wrapper, and the BgState or BgStats wrapper passed in is kept
   * reachable only for the duration of the call.
   */
  public final static native long GetCurMatchStatsForLevel(long statePtr, BgState statePtrObj, int handicapLevel, int whichPlayer);
  public final static native long GetStatsLevel(long statePtr, BgState statePtrObj, int whichLevel);
  public final static native long GetGameStats(long statsPtr, BgStats statsObj, int whichPlayer, int whichLevel);
  public final static native void BG_SetVersionString(String jarg1);
  public final static native void BG_CopySingleMove(long src, BgSingleMove srcObj, long dst, BgSingleMove dstObj);
  /**
   * The Move wrapper travels with its address, but moveStr carries no length, so native code alone
   * decides how many bytes it writes. The int result comes back directly, and playerColor is the
   * last argument.
   */
  public final static native int BG_PrintMoveToBuffer(long movePtr, Move move, byte[] moveStr, int playerColor);
  /**
   * These checks return int, not boolean, passing the native value through unchanged.
   */
  public final static native int IsOnlineMatch(long statePtr, BgState statePtrObj);
  public final static native int OnlineMatch_ShouldHideStartButton(long statePtr, BgState statePtrObj);
  public final static native int Setting_CubeTutor(long statePtr, BgState statePtrObj);
  public final static native int Setting_MoveTutor(long statePtr, BgState statePtrObj);
  public final static native int Setting_DisplayEquity(long statePtr, BgState statePtrObj);
  public final static native int Setting_TwoPlayerMode(long statePtr, BgState statePtrObj);
  public final static native int Setting_ManualDice(long statePtr, BgState statePtrObj);
  public final static native int Online_IsChatEnabled(long statePtr, BgState statePtrObj);
  /**
   * GetDiceStatsPlayer returns a plain long. The GetDiceStats* readers after it take a dice-stats
   * address with its BgDiceStats wrapper and an index that Java does not bound.
   */
  public final static native long GetDiceStatsPlayer(long statePtr, BgState statePtrObj, int whichLevel);
  public final static native int GetDiceStatsRoll(long diceStatsPtr, BgDiceStats diceStatsObj, int idx);
  public final static native int GetDiceStatsNumRollsOnBar(long diceStatsPtr, BgDiceStats diceStatsObj, int idx);
  public final static native int GetDiceStatsNumFansOnBar(long diceStatsPtr, BgDiceStats diceStatsObj, int idx);
  public final static native int GetDiceStatsDoublesInARow(long diceStatsPtr, BgDiceStats diceStatsObj, int idx);
  /**
   * The event id goes through as a plain int. The wrappers cache nothing, since each getter is a
   * native call, so any read made after BG_DoEvent returns sees the native state as that call left
   * it.
   */
  public final static native void BG_DoEvent(long statePtr, BgState statePtrObj, int eventID);
  public final static native void BG_DoConfirmedResign(long statePtr, BgState statePtrObj);
  public final static native void BG_DoConfirmedDouble(long statePtr, BgState statePtrObj);
  public final static native int BG_IsComputersTurn(long statePtr, BgState statePtrObj);
  public final static native int BG_DoublingCubeValue(long statePtr, BgState statePtrObj);
  public final static native int BG_DimDice(long jarg1, BgState jarg1_, int jarg2);
  public final static native int BG_AutoPlayUntilSafe(long jarg1, BgState jarg1_);
  public final static native long BG_GetDateSince1970();
  public final static native long BG_GetCallbackInfo();
  /**
   * Returns nothing and takes its address by value, so any result it produces can only be written
   * to native memory, at that address or elsewhere, never to a Java variable.
   */
  public final static native void BG_GetMatchState(long jarg1, int jarg2);
  public final static native void CallbackInfo_callbackMask_set(long CallbackInfo, CallbackInfo obj, int jarg3);
  public final static native int CallbackInfo_callbackMask_get(long CallbackInfo, CallbackInfo obj);
  /**
   * In these accessors the parameter named savedMatch is paired with a CallbackInfo wrapper, not a
   * SavedMatch, as the second parameter's type requires. The same address-then-wrapper order holds
   * as in CallbackInfo_callbackMask_get.
   */
  public final static native int CallbackInfo_saveMatchFileNum_get(long savedMatch, CallbackInfo header);
  public final static native long CallbackInfo_matchToSave_get(long savedMatch, CallbackInfo header);
  public final static native long animatingMove_get();
  public final static native long animatingState_get();
  public final static native int CallbackInfo_animatedMoveDelayType_get(long savedMatch, CallbackInfo header);
  public final static native int CallbackInfo_animatedDblCubeResponse_get(long savedMatch, CallbackInfo header);
  public final static native int CallbackInfo_soundIndex_get(long CallbackInfo, CallbackInfo obj);
  /**
   * The array is the only argument and no length comes with it, so native code alone decides how
   * many bytes it writes.
   */
  public final static native void GetNext100RollsByteArray(byte[] dst);
  
  public final static native void BG_ClearMatchToSave();
  /**
   * Takes the SavedMatch wrapper with its address, then a String and an int; nothing on the Java
   * side checks either.
   */
  public final static native void BG_ExportSavedMatchToFile(long jarg1, SavedMatch jarg1_, String jarg2, int jarg3);
  public final static native long CallbackInfo_animatedMove_get(long savedMatch, CallbackInfo header);
  /**
   * ChancesValue takes a bare address and an index, so, as with ColorValue, the caller must keep
   * any owning wrapper reachable until the call returns.
   */
  public final static native float ChancesValue(long jarg1, int jarg2);
  public final static native float Evaluation_cubefulEquity_get(long jarg1, Evaluation jarg1_);
  public final static native float Evaluation_normEquity_get(long jarg1, Evaluation jarg1_);
  public final static native long Evaluation_chances_get(long jarg1, Evaluation jarg1_);
  public final static native String BG_GetRngSeedState();
  /**
   * buf carries the state bytes. bufSize is buf's length here and in BG_CopyBytesToState; native
   * code copies at most that many bytes, and at most the size of the state, in either direction.
   */
  public final static native void BG_CopyBytesFromState(long statePtrSend, BgState statePtrSendObj, byte[] buf, int bufSize);
  public final static native long newSettings_get();
  public final static native int sizeofState_get();
  public final static native void BG_CopyBytesToState(long statePtrRecv, BgState statePtrRecvObj, byte[] buf, int bufSize);
  /**
   * The output array comes first and the state second, the reverse of most functions here, and no
   * length comes with the array.
   */
  public final static native void BG_GetPositionAndMatchIDFromState(byte[] jarg1, long jarg2, BgState jarg2_);
  public final static native void BG_SanitizeOnlineSettings(long jarg1);
  /**
   * Returns a plain long for index idx of the given move. idx is not bounded in Java, and the Move
   * wrapper is held only for this call.
   */
  public final static native long SingleMove(long move, Move moveObj, int idx);
  /**
   * Only the move gets a wrapper; the state goes in as a bare address, so whatever owns that state
   * must stay reachable until the call returns.
   */
  public final static native void BG_ApplyMoveEitherSide(long statePtr, long movePtr, Move move);
  public final static native long GetNN(int whichNet);
  public final static native void BG_LoadDefaultOnlineSettings(long jarg1);
  public final static native void BG_UpdateSeedAndRollnum();
  public final static native void BG_NNInit();
  /**
   * pNumDecodedMatches is a long passed by value, so the callee cannot change any Java variable
   * through it: a decoded count can only be written into native memory at that address. bufSize is
   * passed apart from buf, and Java does not check it against buf.length.
   */
  public final static native long BG_LoadSavedMatchFromBuffer(byte[] buf, long pNumDecodedMatches, int bufSize);
  /**
   * No length accompanies buf, so native code alone decides how far into it to write; the result
   * comes back as a long.
   */
  public final static native long BG_SaveMatchToBuffer(long matchToSavePtr, SavedMatch matchToSave, byte[] buf);
  public final static native void BG_UpdateSavedMatchDate(long matchToSavePtr, SavedMatch matchToSave);
  /**
   * From here on, each new_* returns the address of a fresh native object and each delete_*
   * releases one. The wrappers in this package call delete_* from their finalizers only for
   * objects they own.
   */
  public final static native long new_BgSingleMove();
  public final static native void delete_BgSingleMove(long jarg1);
  public final static native short BgSingleMove_from_get(long jarg1, BgSingleMove jarg1_);
  public final static native short BgSingleMove_to_get(long jarg1, BgSingleMove jarg1_);
  public final static native short BgSingleMove_hit_get(long jarg1, BgSingleMove jarg1_);
  public final static native long new_BgDice();
  public final static native void delete_BgDice(long jarg1);
  public final static native long BgDice_dice_get(long jarg1, BgDice jarg1_);
  public final static native short BgDice_numDice_get(long jarg1, BgDice jarg1_);
  public final static native long new_BgMatchState();
  public final static native void delete_BgMatchState(long jarg1);
  public final static native int BgMatchState_matchLength_get(long jarg1, MatchState jarg1_);
  public final static native int BgMatchState_oPoints_get(long jarg1, MatchState jarg1_);
  public final static native int BgMatchState_xPoints_get(long jarg1, MatchState jarg1_);
  public final static native long new_BgState();
  public final static native void delete_BgState(long jarg1);
  /**
   * BgState fields with only a _get here, such as gameState and whoseTurn, are read-only from
   * Java. Those with a _set can be written, and each write goes straight to native memory.
   */
  public final static native long BgState_match_get(long jarg1, BgState jarg1_);
  public final static native void BgState_CLS_set(long jarg1, BgState jarg1_, long jarg2);
  public final static native int BgState_gameState_get(long jarg1, BgState jarg1_);
  public final static native int BgState_gameEndReason_get(long jarg1, BgState jarg1_);
  public final static native int BgState_gameResult_get(long jarg1, BgState jarg1_);
  public final static native int BgState_version_get(long jarg1, BgState jarg1_);
  public final static native void BgState_version_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native long BgState_twoPlayerStats_get(long jarg1, BgState jarg1_);
  public final static native int BgState_whoseTurn_get(long jarg1, BgState jarg1_);
  public final static native int BgState_dimmedDice_get(long jarg1, BgState jarg1_);
  public final static native int BgState_doublingCube_get(long jarg1, BgState jarg1_);
  public final static native int BgState_cubeState_get(long jarg1, BgState jarg1_);
  public final static native int BgState_numPossibleMoves_get(long jarg1, BgState jarg1_);
  public final static native long BgState_roll_get(long jarg1, BgState jarg1_);
  public final static native int BgState_firstMoveStatus_get(long jarg1, BgState jarg1_);
  public final static native long BgState_savedMatch_get(long jarg1, BgState jarg1_);
  /**
   * The SavedMatch wrapper passed with its address is kept reachable only while this call runs;
   * what BgState holds afterwards is decided by native code.
   */
  public final static native void BgState_savedMatch_set(long jarg1, BgState jarg1_, long jarg2, SavedMatch jarg2_);
  public final static native int BgState_numSavedMatches_get(long jarg1, BgState jarg1_);
  public final static native int BgState_firstSavedIndex_get(long jarg1, BgState jarg1_);
  public final static native long BgState_timeZone_get(long jarg1, BgState jarg1_);
  public final static native long BgState_settings_get(long jarg1, BgState jarg1_);
  public final static native long BgState_onlineSettings_get(long jarg1, BgState jarg1_);
  public final static native long BgState_currentVersionDate_get(long jarg1, BgState jarg1_);
  public final static native void BgState_currentVersionDate_set(long jarg1, BgState jarg1_, long jarg2);
  public final static native int BgState_declinedReviewVersion_get(long jarg1, BgState jarg1_);
  public final static native void BgState_declinedReviewVersion_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native long BgState_displayedBoard_get(long jarg1, BgState jarg1_);
  public final static native int BgState_autoFinishOn_get(long jarg1, BgState jarg1_);
  public final static native void BgState_autoFinishOn_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native int BgState_autoMoveUsed_get(long jarg1, BgState jarg1_);
  public final static native void BgState_autoMoveUsed_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native float BgState_eloRating_get(long jarg1, BgState jarg1_);
  public final static native int BgState_undoEnabled_get(long jarg1, BgState jarg1_);
  public final static native long BgState_displayedBoardEval_get(long jarg1, BgState jarg1_);
  public final static native long BgState_curBoardEval_get(long jarg1, BgState jarg1_);
  public final static native long BgState_currentMove_get(long jarg1, BgState jarg1_);
  public final static native int BgState_cubeAction_get(long jarg1, BgState jarg1_);
  public final static native int BgState_resignAction_get(long jarg1, BgState jarg1_);
  public final static native int BgState_hintEnabled_get(long jarg1, BgState jarg1_);
  public final static native int BgState_hintUsedThisTurn_get(long jarg1, BgState jarg1_);
  public final static native long BgState_lastAccessTime_get(long jarg1, BgState jarg1_);
  public final static native void BgState_lastAccessTime_set(long jarg1, BgState jarg1_, long jarg2);
  /**
   * rngChanged has a setter but no getter here, so Java cannot read back what it wrote.
   */
  public final static native void BgState_rngChanged_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native int BgState_glowChat_get(long jarg1, BgState jarg1_);
  public final static native int BgState_highlightedStart_get(long jarg1, BgState jarg1_);
  public final static native void BgState_highlightedStart_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native int BgState_highlightedPoints_get(long jarg1, BgState jarg1_);
  public final static native void BgState_highlightedPoints_set(long jarg1, BgState jarg1_, int jarg2);
  public final static native long new_BgSettings();
  public final static native void delete_BgSettings(long jarg1);
  public final static native long BgSettings_rngSeed_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_rngSeed_set(long jarg1, BgSettings jarg1_, long jarg2);
  public final static native int BgSettings_autoBearoff_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_autoBearoff_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_autoplayForcedMoves_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_autoplayForcedMoves_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_confirmDoubles_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_confirmDoubles_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_allowResign_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_allowResign_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_oneTapMoves_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_oneTapMoves_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_checkerSpeed_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_checkerSpeed_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_autoFinishSpeed_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_autoFinishSpeed_set(long jarg1, BgSettings jarg1_, int jarg2);
  /**
   * playerColor comes back as a long and has no setter, like boardDesign below, so both are
   * read-only from Java.
   */
  public final static native long BgSettings_playerColor_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_nextRollNumber_set(long jarg1, BgSettings jarg1_, long jarg2);
  public final static native long BgSettings_nextRollNumber_get(long jarg1, BgSettings jarg1_);
  public final static native int BgSettings_twoPlayerMode_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_twoPlayerMode_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_matchLength_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_matchLength_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_gameType_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_gameType_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_skillLevel_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_skillLevel_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_useDoublingCube_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_useDoublingCube_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_swapRolls_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_swapRolls_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_boardDesign_get(long jarg1, BgSettings jarg1_);
  public final static native int BgSettings_reverseDirection_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_reverseDirection_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_lockOrientation_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_lockOrientation_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_lockedOrientation_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_lockedOrientation_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_showPossibleMoves_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_showPossibleMoves_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_useSounds_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_useSounds_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_moveTutor_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_moveTutor_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_cubeTutor_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_cubeTutor_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_displayEquity_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_displayEquity_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_displayPips_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_displayPips_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_manualDice_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_manualDice_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native int BgSettings_saveRngSeed_get(long jarg1, BgSettings jarg1_);
  public final static native void BgSettings_saveRngSeed_set(long jarg1, BgSettings jarg1_, int jarg2);
  public final static native long new_CallbackInfo();
  public final static native void delete_CallbackInfo(long jarg1);
  public final static native long new_BgSavedMatchHeader();
  public final static native void delete_BgSavedMatchHeader(long jarg1);
  public final static native int BgSavedMatchHeader_numGames_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long BgSavedMatchHeader_date_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long BgSavedMatchHeader_matchLength_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long BgSavedMatchHeader_p1Score_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long BgSavedMatchHeader_p2Score_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long BgSavedMatchHeader_isOnlineMatch_get(long jarg1, SavedMatchHeader jarg1_);
  public final static native long new_BgSavedMatch();
  public final static native void delete_BgSavedMatch(long jarg1);
  public final static native long BgSavedMatch_header_get(long jarg1, SavedMatch jarg1_);
  /**
   * SavedMatch_Free is a native call separate from delete_BgSavedMatch; the SavedMatch wrapper's
   * finalizer calls only delete_BgSavedMatch.
   */
  public final static native void SavedMatch_Free(long jarg1, SavedMatch jarg1_);
  public final static native long new_BgMove();
  public final static native void delete_BgMove(long jarg1);
  public final static native int BgMove_numMoves_get(long jarg1, Move jarg1_);
  public final static native void BgMove_numMoves_set(long jarg1, Move jarg1_, int jarg2);
  public final static native long new_Evaluation();
  public final static native void delete_Evaluation(long jarg1);
  public final static native long new_BgStats();
  public final static native void delete_BgStats(long jarg1);
  public final static native long BgStats_matchStats_get(long jarg1, BgStats jarg1_);
  public final static native long new_BgMatchStats();
  public final static native void delete_BgMatchStats(long jarg1);
  public final static native int BgMatchStats_numGamesWon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numGamesWonGammon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numGamesWonBackgammon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numGamesLost_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numGamesLostGammon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numGamesLostBackgammon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numPointsWon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numPointsLost_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numMatchesWon_get(long jarg1, MatchStats jarg1_);
  public final static native int BgMatchStats_numMatchesLost_get(long jarg1, MatchStats jarg1_);
  public final static native long new_BgGameStats();
  public final static native void delete_BgGameStats(long jarg1);
  public final static native int BgGameStats_numHintsUsed_get(long jarg1, GameStats jarg1_);
  public final static native int BgGameStats_totalMoves_get(long jarg1, GameStats jarg1_);
  public final static native long new_BgDiceStats();
  public final static native void delete_BgDiceStats(long jarg1);
  /**
   * The dice-stats counters come back as long, while the match and game statistics counters above
   * are int.
   */
  public final static native long BgDiceStats_numRolls_get(long jarg1, BgDiceStats jarg1_);
  public final static native long BgDiceStats_numOpRolls_get(long jarg1, BgDiceStats jarg1_);
  public final static native long BgDiceStats_opRollsWon_get(long jarg1, BgDiceStats jarg1_);
}
