/*
 * The engine's globals, the state's life cycle (clear, sanitize, new match, new game), the
 * settings logic and the small value calls of bgnjJNI.
 */
#include <stdlib.h>
#include <stdio.h>
#include <string.h>
#include <stddef.h>
#include <time.h>
#include "bgnj.h"

#define STATE(p) ((BgState *)(intptr_t)(p))
#define SETTINGS(p) ((BgSettings *)(intptr_t)(p))
#define ADDR(x) ((jlong)(intptr_t)(x))

BgState theState;
BgMove tempMove;
BgSettings newSettings;
BgMove animatingMove;
BgState animatingState;
CallbackInfo callbackInfo;
int alreadyInitialized;
float tempER;
int tempPips[6];
int64_t licenceTime;
int licenceFlag;
char versionString[32];

static int Clamp(int v, int lo, int hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

/* ---- the state ---- */

/* Player 0's own points and counts (0-terminated): standard backgammon and nackgammon. */
static const signed char startPoints[2][6][2] = {
	{ { 24, 2 }, { 13, 5 }, { 8, 3 }, { 6, 5 } },
	{ { 24, 2 }, { 23, 2 }, { 13, 4 }, { 8, 3 }, { 6, 4 } }
};

void BG_ResetState(BgState *s)
{
	BgMatchState *m = &s->match;
	const signed char (*pts)[2] = startPoints[s->settings.gameType == 1];
	int i;

	memset(&s->displayedBoard, 0, sizeof(Board));
	for (i = 0; pts[i][0]; i++) {
		s->displayedBoard.v[26 - pts[i][0]] = pts[i][1];
		s->displayedBoard.v[pts[i][0] + 1] = -pts[i][1];
	}
	s->turnStartBoard = s->displayedBoard;
	memset(&s->currentMove, 0, sizeof(BgMove));
	memset(&s->roll, 0, sizeof(BgDice));

	/* the Crawford game: the first game after one side reaches length-1 */
	m->crawford = m->matchLength > 0 && !m->postCrawford &&
		((m->xPoints == m->matchLength - 1) != (m->oPoints == m->matchLength - 1));

	s->version = STATE_VERSION;
	s->gameState = GSTATE_START_OF_TURN;
	s->gameEndReason = 0;
	s->gameResult = 0;
	s->whoseTurn = 0;
	s->dimmedDice = 0;
	s->doublingCube = 1;
	s->cubeState = (s->settings.useDoublingCube && !m->crawford) ? CUBE_SIDE : CUBE_UNUSED;
	s->cubeAction = 0;
	s->resignAction = 0;
	s->numPossibleMoves = 0;
	s->firstMoveStatus = FIRSTMOVE_OPENING;
	s->undoEnabled = 0;
	s->hintEnabled = 0;
	s->hintUsedThisTurn = 0;
	s->autoFinishOn = 0;
	s->autoMoveUsed = 0;
	s->highlightedStart = -1;
	s->highlightedPoints = 0;

	EvaluateState(s);
	Record_NewGame(s);
}

void BG_ResetMatch(BgState *s)
{
	if (s->savedMatch) {
		SavedMatch_Free(s->savedMatch);
		s->savedMatch = NULL;
	}
	memset(&s->match, 0, sizeof(BgMatchState));
	s->match.matchLength = s->settings.matchLength;
	memset(s->curMatchStats, 0, sizeof(s->curMatchStats));
	BG_ResetState(s);
}

/* Zeroes the state but keeps its live match record (BG_ResetMatch replaces it). */
static void ClearState(BgState *s)
{
	BgSavedMatch *m = s->savedMatch;

	memset(s, 0, sizeof(BgState));
	s->savedMatch = m;
	s->version = STATE_VERSION;
	s->highlightedStart = -1;
	s->eloRating = 1500.0f;     /* as BG_ResetEloRating */
}

static void SanitizeState(BgState *s)
{
	int i, v = abs(s->doublingCube);

	if (s->gameState < GSTATE_START_OF_TURN || s->gameState > GSTATE_RESIGNING)
		s->gameState = GSTATE_START_OF_TURN;
	s->whoseTurn = Clamp(s->whoseTurn, 0, 1);
	if (v < 1 || v > 64 || (v & (v - 1)) || s->doublingCube == -1)
		s->doublingCube = 1;
	s->cubeState = Clamp(s->cubeState, CUBE_UNUSED, CUBE_OFFERED);
	s->firstMoveStatus = Clamp(s->firstMoveStatus, FIRSTMOVE_OPENING, FIRSTMOVE_DONE);
	s->numPossibleMoves = Clamp(s->numPossibleMoves, 0, 0x7fffffff);
	s->highlightedStart = Clamp(s->highlightedStart, -1, BOARD_SIZE - 1);
	s->roll.numDice = Clamp(s->roll.numDice, 0, 4);
	for (i = 0; i < 4; i++)
		s->roll.dice[i] = Clamp(s->roll.dice[i], 0, 6);
	s->currentMove.numMoves = Clamp(s->currentMove.numMoves, 0, MAX_SINGLE_MOVES);
	s->currentMove.player = Clamp(s->currentMove.player, 0, 1);
	s->numSavedMatches = Clamp(s->numSavedMatches, 0, 10);
	s->firstSavedIndex = Clamp(s->firstSavedIndex, 0, 9);
	s->match.matchLength = Clamp(s->match.matchLength, 0, 25);
	s->match.xPoints = Clamp(s->match.xPoints, 0, 0x7fffffff);
	s->match.oPoints = Clamp(s->match.oPoints, 0, 0x7fffffff);
	s->match.crawford = s->match.crawford != 0;
	s->match.postCrawford = s->match.postCrawford != 0;
}

int PipCount(const Board *b, int player)
{
	int i, n = 0;

	/* player 0: entry e is its (26-e)-point, the bar (1) counts 25; player 1: entry e is its (e-1)-point */
	for (i = BAR0; i <= BAR1; i++) {
		if (player == 0 && b->v[i] > 0)
			n += b->v[i] * (26 - i);
		else if (player == 1 && b->v[i] < 0)
			n -= b->v[i] * (i - 1);
	}
	return n;
}

void BG_SetDice(BgDice *d, int d1, int d2)
{
	d->dice[0] = d1;
	d->dice[1] = d2;
	d->dice[2] = d->dice[3] = (d1 == d2) ? d1 : 0;
	d->numDice = (d1 == d2) ? 4 : 2;
}

int64_t BG_GetDateSince1970(void)
{
	return (int64_t)time(NULL);
}

/* ---- the settings ---- */

void BG_LoadDefaultSettings(BgSettings *s)
{
	memset(s, 0, sizeof(BgSettings));
	s->autoplayForcedMoves = 1;
	s->confirmDoubles = 1;
	s->allowResign = 1;
	s->checkerSpeed = 1;
	s->autoFinishSpeed = 1;
	s->playerColor.v[0] = 1;     /* White for player 0, Black for player 1 */
	s->playerColor.v[1] = 0;
	s->skillLevel = 1;
	s->useDoublingCube = 1;
	s->lockedOrientation = 3;
	s->showPossibleMoves = 1;
	s->useSounds = 1;
	s->displayPips = 1;
}

void BG_SanitizeSettings(BgSettings *s)
{
	s->nextRollNumber = Clamp(s->nextRollNumber, 0, 0x7fffffff);
	s->autoBearoff = s->autoBearoff != 0;
	s->autoplayForcedMoves = s->autoplayForcedMoves != 0;
	s->confirmDoubles = s->confirmDoubles != 0;
	s->allowResign = s->allowResign != 0;
	s->oneTapMoves = s->oneTapMoves != 0;
	s->checkerSpeed = Clamp(s->checkerSpeed, 0, 2);
	s->autoFinishSpeed = Clamp(s->autoFinishSpeed, 0, 2);
	s->playerColor.v[0] = Clamp(s->playerColor.v[0], 0, 4);
	s->playerColor.v[1] = Clamp(s->playerColor.v[1], 0, 4);
	if (s->playerColor.v[0] == s->playerColor.v[1])
		s->playerColor.v[1] = (s->playerColor.v[0] + 1) % 5;
	s->twoPlayerMode = s->twoPlayerMode != 0;
	s->matchLength = Clamp(s->matchLength, 0, 25);
	s->gameType = Clamp(s->gameType, 0, 1);
	s->skillLevel = Clamp(s->skillLevel, 0, 3);
	s->useDoublingCube = s->useDoublingCube != 0;
	s->swapRolls = s->swapRolls != 0;
	s->boardDesign = 0;
	s->reverseDirection = s->reverseDirection != 0;
	s->lockOrientation = s->lockOrientation != 0;
	if (s->lockedOrientation != 2)
		s->lockedOrientation = 3;
	s->showPossibleMoves = s->showPossibleMoves != 0;
	s->useSounds = s->useSounds != 0;
	s->moveTutor = Clamp(s->moveTutor, 0, 3);
	s->cubeTutor = Clamp(s->cubeTutor, 0, 2);
	s->displayEquity = s->displayEquity != 0;
	s->displayPips = s->displayPips != 0;
	s->manualDice = s->manualDice != 0;
	s->saveRngSeed = s->saveRngSeed != 0;
}

/* A match is under way once its first game has begun, until a side has won it. */
static int MatchUnderWay(const BgState *s)
{
	const BgMatchState *m = &s->match;
	int gameBegun = s->gameState != GSTATE_END_OF_GAME &&
		(s->gameState != GSTATE_START_OF_TURN || s->firstMoveStatus != FIRSTMOVE_OPENING);

	if (m->matchLength == 0)
		return gameBegun;
	if (m->xPoints >= m->matchLength || m->oPoints >= m->matchLength)
		return 0;
	return gameBegun || m->xPoints || m->oPoints;
}

static int GetSettingsChangeMask(const BgState *st, const BgSettings *n)
{
	const BgSettings *o = &st->settings;
	int mask = 0;

	if (o->matchLength != n->matchLength || o->gameType != n->gameType ||
	    o->skillLevel != n->skillLevel || o->twoPlayerMode != n->twoPlayerMode ||
	    o->useDoublingCube != n->useDoublingCube) {
		mask |= CHANGE_NEW_MATCH | CHANGE_NEW_GAME;
		if (MatchUnderWay(st))
			mask |= CHANGE_ENDS_MATCH;
	}
	if (o->playerColor.v[0] != n->playerColor.v[0] || o->playerColor.v[1] != n->playerColor.v[1])
		mask |= CHANGE_COLORS;
	if (o->reverseDirection != n->reverseDirection || o->lockOrientation != n->lockOrientation ||
	    o->lockedOrientation != n->lockedOrientation)
		mask |= CHANGE_DIRECTION;
	if (o->showPossibleMoves != n->showPossibleMoves)
		mask |= CHANGE_CUES;
	if (o->useSounds != n->useSounds)
		mask |= CHANGE_SOUNDS;
	if (o->displayPips != n->displayPips || o->displayEquity != n->displayEquity)
		mask |= CHANGE_DISPLAY;
	if (o->rngSeed != n->rngSeed || o->nextRollNumber != n->nextRollNumber)
		mask |= CHANGE_RNG;
	return mask;
}

/* Puts back in n the old values of the settings whose change needs a new match. */
static void RevertDestructiveSettings(const BgSettings *o, BgSettings *n)
{
	n->matchLength = o->matchLength;
	n->gameType = o->gameType;
	n->skillLevel = o->skillLevel;
	n->twoPlayerMode = o->twoPlayerMode;
	n->useDoublingCube = o->useDoublingCube;
}

/* ---- JNI: the state ---- */

void JNIFN(BG_1ClearState)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	ClearState(STATE(statePtr));
}

void JNIFN(BG_1SanitizeState)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	SanitizeState(STATE(statePtr));
}

void JNIFN(BG_1ResetMatch)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	BG_ResetMatch(STATE(statePtr));
}

void JNIFN(BG_1ResetState)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	BG_ResetState(STATE(statePtr));
}

jint JNIFN(sizeofState_1get)(JNIEnv *env, jclass cls)
{
	return (jint)sizeof(BgState);
}

/* The file holds no pointer: the savedMatch bytes are written as zero. */
void JNIFN(BG_1CopyBytesFromState)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jbyteArray buf, jint len)
{
	BgState copy = *STATE(statePtr);

	copy.savedMatch = NULL;
	(*env)->SetByteArrayRegion(env, buf, 0, len < (jint)sizeof(BgState) ? len : (jint)sizeof(BgState), (const jbyte *)&copy);
}

/* Keeps the live match record; bytes of another size (another build, a truncated file) leave version -1. */
void JNIFN(BG_1CopyBytesToState)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jbyteArray buf, jint len)
{
	BgState *s = STATE(statePtr);
	BgSavedMatch *m = s->savedMatch;

	(*env)->GetByteArrayRegion(env, buf, 0, len < (jint)sizeof(BgState) ? len : (jint)sizeof(BgState), (jbyte *)s);
	s->savedMatch = m;
	if (len != (jint)sizeof(BgState))
		s->version = -1;
}

jlong JNIFN(BG_1GetDateSince1970)(JNIEnv *env, jclass cls)
{
	return (jlong)BG_GetDateSince1970();
}

void JNIFN(BG_1SetVersionString)(JNIEnv *env, jclass cls, jstring version)
{
	const char *str = (*env)->GetStringUTFChars(env, version, NULL);

	snprintf(versionString, sizeof(versionString), "%s", str);
	(*env)->ReleaseStringUTFChars(env, version, str);
}

/* Records the licence time (ms) and the flag that BgUtil hands over. */
void JNIFN(BG_1GetMatchState)(JNIEnv *env, jclass cls, jlong time, jint flag)
{
	licenceTime = (int64_t)time;
	licenceFlag = flag;
}

jlong JNIFN(BG_1GetCallbackInfo)(JNIEnv *env, jclass cls)
{
	return ADDR(&callbackInfo);
}

jint JNIFN(alreadyInitialized_1get)(JNIEnv *env, jclass cls)
{
	return alreadyInitialized;
}

void JNIFN(alreadyInitialized_1set)(JNIEnv *env, jclass cls, jint v)
{
	alreadyInitialized = v;
}

jlong JNIFN(theState_1get)(JNIEnv *env, jclass cls)
{
	return ADDR(&theState);
}

jlong JNIFN(tempMove_1get)(JNIEnv *env, jclass cls)
{
	return ADDR(&tempMove);
}

jlong JNIFN(animatingMove_1get)(JNIEnv *env, jclass cls)
{
	return ADDR(&animatingMove);
}

jlong JNIFN(animatingState_1get)(JNIEnv *env, jclass cls)
{
	return ADDR(&animatingState);
}

jlong JNIFN(newSettings_1get)(JNIEnv *env, jclass cls)
{
	return ADDR(&newSettings);
}

jfloat JNIFN(tempER_1get)(JNIEnv *env, jclass cls)
{
	return tempER;
}

/* ---- JNI: values ---- */

jint JNIFN(PipX)(JNIEnv *env, jclass cls, jlong board)
{
	return PipCount((Board *)(intptr_t)board, 0);
}

jint JNIFN(PipO)(JNIEnv *env, jclass cls, jlong board)
{
	return PipCount((Board *)(intptr_t)board, 1);
}

jbyte JNIFN(BoardValue)(JNIEnv *env, jclass cls, jlong board, jint idx)
{
	return ((Board *)(intptr_t)board)->v[idx];
}

jshort JNIFN(DiceValue)(JNIEnv *env, jclass cls, jlong dice, jint idx)
{
	return ((short *)(intptr_t)dice)[idx];
}

jint JNIFN(ColorValue)(JNIEnv *env, jclass cls, jlong colors, jint idx)
{
	return ((PlayerColor *)(intptr_t)colors)->v[idx];
}

void JNIFN(SetColorValue)(JNIEnv *env, jclass cls, jlong colors, jint idx, jint value)
{
	((PlayerColor *)(intptr_t)colors)->v[idx] = value;
}

/* The displayed board's entry `which`. */
jint JNIFN(CheckerValue)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jint which)
{
	return STATE(statePtr)->displayedBoard.v[which];
}

void JNIFN(BG_1SetDice)(JNIEnv *env, jclass cls, jlong dice, jobject diceObj, jint d1, jint d2)
{
	BG_SetDice((BgDice *)(intptr_t)dice, d1, d2);
}

void JNIFN(BG_1CopyMove)(JNIEnv *env, jclass cls, jlong src, jobject srcObj, jlong dst, jobject dstObj)
{
	*(BgMove *)(intptr_t)dst = *(BgMove *)(intptr_t)src;
}

void JNIFN(BG_1CopySingleMove)(JNIEnv *env, jclass cls, jlong src, jobject srcObj, jlong dst, jobject dstObj)
{
	*(BgSingleMove *)(intptr_t)dst = *(BgSingleMove *)(intptr_t)src;
}

jlong JNIFN(SingleMove)(JNIEnv *env, jclass cls, jlong move, jobject moveObj, jint idx)
{
	return ADDR(&((BgMove *)(intptr_t)move)->moves[idx]);
}

/* ---- JNI: settings ---- */

void JNIFN(BG_1LoadDefaultSettings)(JNIEnv *env, jclass cls, jlong settingsPtr, jobject settings)
{
	BG_LoadDefaultSettings(SETTINGS(settingsPtr));
}

void JNIFN(BG_1SanitizeSettings)(JNIEnv *env, jclass cls, jlong settingsPtr, jobject settings)
{
	BG_SanitizeSettings(SETTINGS(settingsPtr));
}

void JNIFN(BG_1CopySettings)(JNIEnv *env, jclass cls, jlong dst, jobject dstObj, jlong src, jobject srcObj)
{
	*SETTINGS(dst) = *SETTINGS(src);
}

jint JNIFN(BG_1GetSettingsChangeMask)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jlong settingsPtr, jobject settings)
{
	return GetSettingsChangeMask(STATE(statePtr), SETTINGS(settingsPtr));
}

void JNIFN(BG_1RevertDestructiveSettings)(JNIEnv *env, jclass cls, jlong oldPtr, jobject oldObj, jlong newPtr, jobject newObj)
{
	RevertDestructiveSettings(SETTINGS(oldPtr), SETTINGS(newPtr));
}

jint JNIFN(Setting_1CubeTutor)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->settings.cubeTutor;
}

jint JNIFN(Setting_1MoveTutor)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->settings.moveTutor;
}

jint JNIFN(Setting_1DisplayEquity)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->settings.displayEquity;
}

jint JNIFN(Setting_1TwoPlayerMode)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->settings.twoPlayerMode;
}

jint JNIFN(Setting_1ManualDice)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->settings.manualDice;
}

/* ---- JNI: online settings (the state's own values; the app holds no online play) ---- */

void JNIFN(BG_1LoadDefaultOnlineSettings)(JNIEnv *env, jclass cls, jlong p)
{
	memset((OnlineSettings *)(intptr_t)p, 0, sizeof(OnlineSettings));
}

void JNIFN(BG_1SanitizeOnlineSettings)(JNIEnv *env, jclass cls, jlong p)
{
	OnlineSettings *o = (OnlineSettings *)(intptr_t)p;

	o->onlineMatch = o->onlineMatch != 0;
	o->hideStartButton = o->hideStartButton != 0;
	o->chatEnabled = o->chatEnabled != 0;
}

jint JNIFN(IsOnlineMatch)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->onlineSettings.onlineMatch;
}

jint JNIFN(OnlineMatch_1ShouldHideStartButton)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->onlineSettings.hideStartButton;
}

jint JNIFN(Online_1IsChatEnabled)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return STATE(statePtr)->onlineSettings.chatEnabled;
}
