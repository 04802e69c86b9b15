/*
 * Tests of the native engine's rules: a plain C program linked with the sources in src/main/c (the JNI entry
 * points are called directly, with a small stand-in JNIEnv for the byte arrays and strings they
 * touch). Run by the Maven build's test phase (pom.xml, execution native-tests):
 *   rules_test [directory of db1..db4]
 * Prints each failed check with file:line and ends with the line "N passed, N failed".
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <unistd.h>
#include "../../main/c/bgnj.h"

/* ---- checks ---- */

static int passed, failed, testFailed;

static void Check(int ok, const char *file, int line, const char *what)
{
	if (!ok) {
		printf("%s:%d: check failed: %s\n", file, line, what);
		testFailed = 1;
	}
}
#define CHECK(c) Check((c) != 0, __FILE__, __LINE__, #c)
#define CHECK_EQ(a, b) do { long a_ = (long)(a), b_ = (long)(b); if (a_ != b_) \
	printf("%s:%d: %s = %ld, expected %ld\n", __FILE__, __LINE__, #a, a_, b_), testFailed = 1; } while (0)
#define CHECK_STR(a, b) do { if (strcmp((a), (b))) \
	printf("%s:%d: %s = \"%s\", expected \"%s\"\n", __FILE__, __LINE__, #a, (a), (b)), testFailed = 1; } while (0)

static void Run(void (*test)(void), const char *name)
{
	testFailed = 0;
	test();
	if (testFailed)
		printf("FAILED %s\n", name), failed++;
	else
		passed++;
}
#define RUN(t) Run(t, #t)

/* ---- a stand-in JNIEnv: a jbyteArray is an Arr, a jstring a C string ---- */

typedef struct { jsize len; jbyte *data; } Arr;
#define ARR(a) ((Arr *)(void *)(a))
#define JARR(a) ((jbyteArray)(void *)(a))

static jsize JNICALL ArrLen(JNIEnv *e, jarray a) { return ARR(a)->len; }
static jbyte *JNICALL ArrElems(JNIEnv *e, jbyteArray a, jboolean *c) { return ARR(a)->data; }
static void JNICALL ArrRelease(JNIEnv *e, jbyteArray a, jbyte *p, jint mode) { }
static void JNICALL ArrGet(JNIEnv *e, jbyteArray a, jsize s, jsize n, jbyte *buf)
{
	CHECK(s >= 0 && n >= 0 && s + n <= ARR(a)->len);
	memcpy(buf, ARR(a)->data + s, n);
}
static void JNICALL ArrSet(JNIEnv *e, jbyteArray a, jsize s, jsize n, const jbyte *buf)
{
	CHECK(s >= 0 && n >= 0 && s + n <= ARR(a)->len);
	memcpy(ARR(a)->data + s, buf, n);
}
static const char *JNICALL Utf(JNIEnv *e, jstring s, jboolean *c) { return (const char *)(void *)s; }
static void JNICALL UtfRelease(JNIEnv *e, jstring s, const char *p) { }

static struct JNINativeInterface_ fns;
static JNIEnv envObj = &fns;
#define ENV (&envObj)

/* the JNI entry points the tests call */
void JNIFN(BG_1DoEvent)(JNIEnv *, jclass, jlong, jobject, jint);
void JNIFN(BG_1ClearState)(JNIEnv *, jclass, jlong, jobject);
void JNIFN(BG_1SanitizeState)(JNIEnv *, jclass, jlong, jobject);
void JNIFN(BG_1ClearMatchToSave)(JNIEnv *, jclass);
jint JNIFN(BG_1GetSettingsChangeMask)(JNIEnv *, jclass, jlong, jobject, jlong, jobject);
void JNIFN(BG_1RevertDestructiveSettings)(JNIEnv *, jclass, jlong, jobject, jlong, jobject);
jint JNIFN(sizeofState_1get)(JNIEnv *, jclass);
void JNIFN(BG_1CopyBytesFromState)(JNIEnv *, jclass, jlong, jobject, jbyteArray, jint);
void JNIFN(BG_1CopyBytesToState)(JNIEnv *, jclass, jlong, jobject, jbyteArray, jint);
void JNIFN(BG_1UpdateSeedAndRollnum)(JNIEnv *, jclass);
void JNIFN(GetNext100RollsByteArray)(JNIEnv *, jclass, jbyteArray);
void JNIFN(BG_1GetPositionAndMatchIDFromState)(JNIEnv *, jclass, jbyteArray, jlong, jobject);
jint JNIFN(BG_1GetSavedMatchSize)(JNIEnv *, jclass, jlong, jobject);
jlong JNIFN(BG_1SaveMatchToBuffer)(JNIEnv *, jclass, jlong, jobject, jbyteArray);
jlong JNIFN(BG_1LoadSavedMatchFromBuffer)(JNIEnv *, jclass, jbyteArray, jlong, jint);
void JNIFN(BG_1ExportSavedMatchToFile)(JNIEnv *, jclass, jlong, jobject, jstring, jint);
void JNIFN(BG_1ResetStats)(JNIEnv *, jclass, jlong, jobject, jint);
void JNIFN(BG_1ResetDiceStats)(JNIEnv *, jclass, jlong, jobject);
void JNIFN(BG_1ResetEloRating)(JNIEnv *, jclass, jlong, jobject);
void JNIFN(BG_1NNInit)(JNIEnv *, jclass);
jlong JNIFN(GetNN)(JNIEnv *, jclass, jint);
jint JNIFN(NeuralNet_1LoadFromBinaryData)(JNIEnv *, jclass, jlong, jbyteArray);
jlong JNIFN(DB_1LoadFromData)(JNIEnv *, jclass, jbyteArray);
void JNIFN(DB_1Init)(JNIEnv *, jclass, jlong);
jint JNIFN(BG_1IsComputersTurn)(JNIEnv *, jclass, jlong, jobject);
#define J(name) Java_com_sysalin_backgammonnj_swig_bgnjJNI_##name

/* ---- driving the game ---- */

#define S (&theState)
#define SP ((jlong)(intptr_t)&theState)
#define E0(n) (26 - (n))           /* player 0's own n-point (25 the bar) */
#define E1(n) ((n) + 1)            /* player 1's */
#define BIT(e) ((e) == OFF1 ? 1 << 27 : 1 << ((e) - 1))   /* highlightedPoints */

/* An event as BgMain sends it: a pending match save is written (freed) and the mask reset first. */
static void Ev(int e)
{
	if (callbackInfo.matchToSave)
		J(BG_1ClearMatchToSave)(ENV, NULL);
	callbackInfo.callbackMask = 0;
	J(BG_1DoEvent)(ENV, NULL, SP, NULL, e);
}

/* A new match with default settings, manual dice, no forced-move autoplay, the opening done. */
static void NewMatch(int twoPlayer, int matchLength)
{
	if (callbackInfo.matchToSave)
		J(BG_1ClearMatchToSave)(ENV, NULL);
	J(BG_1ClearState)(ENV, NULL, SP, NULL);
	BG_LoadDefaultSettings(&S->settings);
	S->settings.twoPlayerMode = twoPlayer;
	S->settings.matchLength = matchLength;
	S->settings.manualDice = 1;
	S->settings.autoplayForcedMoves = 0;
	BG_ResetMatch(S);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	callbackInfo.callbackMask = 0;
}

/* The board from (own point, count) pairs ending in 0 for each side; the rest of a side is off. */
static void SetBoard(const int *p0, const int *p1)
{
	Board *b = &S->displayedBoard;
	int n0 = 15, n1 = 15;
	memset(b, 0, sizeof(*b));
	for (; *p0; p0 += 2)
		b->v[E0(p0[0])] += p0[1], n0 -= p0[1];
	for (; *p1; p1 += 2)
		b->v[E1(p1[0])] -= p1[1], n1 -= p1[1];
	b->v[OFF0] = n0;
	b->v[OFF1] = -n1;
	S->turnStartBoard = *b;
}

/* Player p rolls d1-d2 by hand at the start of its turn. */
static void Roll(int p, int d1, int d2)
{
	S->whoseTurn = p;
	S->gameState = GSTATE_START_OF_TURN;
	if (S->firstMoveStatus == FIRSTMOVE_OPENING)
		S->firstMoveStatus = FIRSTMOVE_DONE;
	Ev(EVT_BAR);
	CHECK_EQ(S->gameState, GSTATE_ROLLING_DICE);
	BG_SetDice(&S->roll, d1, d2);
	Ev(EVT_DICE_SET);
}

static int Checkers(const Board *b, int p)
{
	int i, n = 0;
	for (i = 0; i < BOARD_SIZE; i++)
		n += p == 0 ? (b->v[i] > 0 ? b->v[i] : 0) : (b->v[i] < 0 ? -b->v[i] : 0);
	return n;
}

static const BgRecord *LastRecord(void)
{
	static const BgRecord none;
	const BgSavedMatch *m = S->savedMatch;
	const BgSavedGame *g = m && m->header.numGames ? &m->games[m->header.numGames - 1] : NULL;
	return g && g->numRecords ? &g->records[g->numRecords - 1] : &none;
}

/* ---- the rules of moving ---- */

static void TestBarEntryFirstAndHit(void)
{
	static const int p0[] = { 25, 1, 6, 5, 8, 3, 13, 4, 24, 2, 0 };
	static const int p1[] = { 3, 1, 6, 5, 8, 3, 13, 5, 24, 1, 0 };
	char text[64];
	NewMatch(0, 0);
	SetBoard(p0, p1);
	Roll(0, 3, 1);
	Ev(E0(13));                                   /* a checker off the bar: not while one is on it */
	CHECK_EQ(S->highlightedStart, -1);
	CHECK_EQ(S->highlightedPoints, 0);
	Ev(BAR0);
	CHECK_EQ(S->highlightedStart, BAR0);
	CHECK(S->highlightedPoints & BIT(E0(22)));
	CHECK(S->highlightedPoints & BIT(E0(24)));
	Ev(E0(22));                                   /* enters with the 3 on player 1's blot */
	CHECK_EQ(S->displayedBoard.v[E0(22)], 1);
	CHECK_EQ(S->displayedBoard.v[BAR1], -1);
	CHECK_EQ(S->displayedBoard.v[BAR0], 0);
	CHECK_EQ(S->currentMove.moves[0].hit, 1);
	CHECK_EQ(callbackInfo.soundIndex, SOUND_HIT);
	CHECK_EQ(S->gameState, GSTATE_TURN_IN_PROGRESS);
	Ev(E0(8));
	Ev(E0(7));
	CHECK_EQ(S->gameState, GSTATE_ALL_MOVES_MADE);
	Ev(EVT_BAR);
	CHECK_EQ(S->whoseTurn, 1);
	BG_FormatMove(&S->currentMove, text);
	CHECK_STR(text, "bar/22* 8/7");
}

static void TestNoLegalMove(void)
{
	static const int p0[] = { 25, 1, 13, 14, 0 };
	static const int p1[] = { 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 13, 3, 0 };
	const BgRecord *r;
	NewMatch(0, 0);
	SetBoard(p0, p1);
	Roll(0, 6, 5);
	CHECK_EQ(S->numPossibleMoves, 0);
	CHECK_EQ(S->gameState, GSTATE_ALL_MOVES_MADE);   /* GameStatusView shows No Moves */
	CHECK_EQ(S->hintEnabled, 0);
	Ev(EVT_BAR);
	CHECK_EQ(S->whoseTurn, 1);
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	r = LastRecord();
	CHECK(r->type == REC_MOVE && r->player == 0 && r->numMoves == 0 && r->d1 == 6 && r->d2 == 5);
}

static void TestDiceThatMustBePlayed(void)
{
	/* 6-3: 24/18 would leave no 3 (15 and 7 blocked), so both dice must be played: 24/21 and a 6 */
	static const int both0[] = { 24, 1, 10, 1, 1, 13, 0 };
	static const int both1[] = { 10, 2, 18, 2, 12, 11, 0 };
	/* 6-2 with 16 blocked: only one die can be played, so the larger: 24/18 */
	static const int big0[] = { 24, 1, 1, 14, 0 };
	static const int big1[] = { 9, 2, 6, 13, 0 };
	static const int last0[] = { 1, 1, 0 };
	NewMatch(0, 0);
	SetBoard(both0, both1);
	Roll(0, 6, 3);
	Ev(E0(24));
	CHECK_EQ(S->highlightedPoints, BIT(E0(21)));
	Ev(E0(10));
	CHECK_EQ(S->highlightedPoints, BIT(E0(4)) | BIT(E0(1)));

	NewMatch(0, 0);
	SetBoard(big0, big1);
	Roll(0, 6, 2);
	CHECK_EQ(S->numPossibleMoves, 1);
	Ev(E0(24));
	CHECK_EQ(S->highlightedPoints, BIT(E0(18)));

	/* the same single move is played at once with forced-move autoplay */
	NewMatch(0, 0);
	S->settings.autoplayForcedMoves = 1;
	SetBoard(big0, big1);
	Roll(0, 6, 2);
	CHECK_EQ(S->displayedBoard.v[E0(18)], 1);
	CHECK_EQ(S->displayedBoard.v[E0(24)], 0);
	CHECK_EQ(S->autoMoveUsed, 3);
	CHECK_EQ(S->gameState, GSTATE_ALL_MOVES_MADE);
	CHECK(callbackInfo.callbackMask & CB_ANIMATE);

	/* a forced move that ends the game leaves no mark of it on the final board */
	NewMatch(0, 0);
	S->settings.autoplayForcedMoves = 1;
	SetBoard(last0, big1);
	Roll(0, 6, 2);
	CHECK_EQ(S->gameState, GSTATE_END_OF_GAME);
	CHECK_EQ(S->autoMoveUsed, 0);
}

static void TestBearingOff(void)
{
	static const int notHome[] = { 7, 1, 5, 2, 0 };
	static const int higher[] = { 5, 2, 3, 2, 0 };
	static const int p1[] = { 13, 15, 0 };
	NewMatch(0, 0);
	SetBoard(notHome, p1);
	Roll(0, 6, 5);
	Ev(E0(5));                                    /* no bearing off while a checker is outside */
	CHECK_EQ(S->highlightedPoints, 0);
	Ev(E0(7));
	Ev(E0(1));                                    /* 7/1: now all are home */
	Ev(E0(5));
	CHECK(S->highlightedPoints & BIT(OFF0));
	Ev(OFF0);
	CHECK_EQ(S->displayedBoard.v[OFF0], 13);
	CHECK_EQ(S->gameState, GSTATE_ALL_MOVES_MADE);

	/* a higher die bears off from the highest point only */
	NewMatch(0, 0);
	SetBoard(higher, p1);
	Roll(0, 6, 1);
	Ev(E0(3));
	CHECK_EQ(S->highlightedPoints, BIT(E0(2)));
	Ev(E0(5));
	CHECK_EQ(S->highlightedPoints, BIT(OFF0) | BIT(E0(4)));
}

/* ---- game results, cube, resignation, Crawford, match ---- */

static void TestGameResultKinds(void)
{
	static const int p0[] = { 1, 1, 0 };
	static const int single1[] = { 6, 14, 0 };
	static const int gammon1[] = { 6, 14, 18, 1, 0 };      /* none off, one just outside the home board */
	static const int bg1[] = { 6, 14, 19, 1, 0 };          /* none off, one in the winner's home board */
	const int *loser[3] = { single1, gammon1, bg1 };
	int kind;
	for (kind = 1; kind <= 3; kind++) {
		NewMatch(0, 0);
		S->doublingCube = -2;                     /* player 0 owns a 2-cube */
		SetBoard(p0, loser[kind - 1]);
		Roll(0, 2, 1);
		Ev(E0(1));
		Ev(OFF0);
		CHECK_EQ(S->gameState, GSTATE_END_OF_GAME);
		CHECK_EQ(S->gameEndReason, kind);
		CHECK_EQ(S->gameResult, 2 * kind);
		CHECK_EQ(S->match.xPoints, 2 * kind);
		CHECK(callbackInfo.callbackMask & CB_GAME_OVER);
		CHECK(LastRecord()->type == REC_WIN && LastRecord()->value == 2 * kind);
	}
}

static void TestCube(void)
{
	static const int ahead0[] = { 1, 2, 0 };
	static const int behind1[] = { 23, 2, 20, 13, 0 };
	NewMatch(1, 0);
	S->firstMoveStatus = FIRSTMOVE_OPENING;
	Ev(EVT_DOUBLE);                               /* not before the opening roll */
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	Ev(EVT_DOUBLE);
	CHECK_EQ(S->gameState, GSTATE_DOUBLED);
	CHECK_EQ(S->cubeState, CUBE_OFFERED);
	CHECK(callbackInfo.callbackMask & CB_ASK_DOUBLE);
	Ev(EVT_TAKE);
	CHECK_EQ(S->doublingCube, 2);                 /* player 1 owns the 2-cube */
	CHECK_EQ(S->cubeState, CUBE_SIDE);
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	Ev(EVT_DOUBLE);                               /* player 0 no longer owns it */
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	S->whoseTurn = 1;
	Ev(EVT_DOUBLE);
	CHECK_EQ(S->gameState, GSTATE_DOUBLED);
	Ev(EVT_DROP);                                 /* the drop scores the value before the double */
	CHECK_EQ(S->gameResult, -2);
	CHECK_EQ(S->gameEndReason, END_SINGLE | END_DROP);
	CHECK_EQ(S->match.oPoints, 2);

	NewMatch(1, 0);
	S->settings.useDoublingCube = 0;
	BG_ResetState(S);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	CHECK_EQ(S->cubeState, CUBE_UNUSED);
	Ev(EVT_DOUBLE);
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);

	/* the computer answers at once, and drops a hopeless race */
	NewMatch(0, 0);
	SetBoard(ahead0, behind1);
	Ev(EVT_DOUBLE);
	CHECK(callbackInfo.callbackMask & CB_DOUBLE_RESPONSE);
	CHECK_EQ(callbackInfo.animatedDblCubeResponse, 2);
	CHECK_EQ(S->gameResult, 1);
}

static void TestResign(void)
{
	static const int p0[] = { 6, 5, 8, 3, 13, 5, 24, 2, 0 };
	int kind;
	for (kind = 1; kind <= 3; kind++) {
		NewMatch(0, 0);
		S->doublingCube = 4;
		Ev(EVT_RESIGN_SINGLE + kind - 1);
		CHECK_EQ(S->gameState, GSTATE_RESIGNING);
		CHECK(callbackInfo.callbackMask & CB_ASK_RESIGN);
		Ev(EVT_ACCEPT_RESIGN);
		CHECK_EQ(S->gameResult, -4 * kind);
		CHECK_EQ(S->gameEndReason, kind | END_RESIGN);
		CHECK_EQ(S->match.oPoints, 4 * kind);
	}
	/* an offer during the move keeps the checkers moved; a decline goes on with the turn */
	NewMatch(0, 0);
	SetBoard(p0, p0);
	Roll(0, 3, 1);
	Ev(E0(8));
	Ev(E0(5));
	Ev(EVT_RESIGN_GAMMON);
	Ev(EVT_DECLINE_RESIGN);
	CHECK_EQ(S->displayedBoard.v[E0(8)], 2);
	CHECK_EQ(S->gameState, GSTATE_TURN_IN_PROGRESS);
	CHECK_EQ(S->resignAction, 0);
	Ev(E0(6));
	Ev(E0(5));
	Ev(EVT_RESIGN_SINGLE);                        /* the whole move made: it waits to be ended */
	Ev(EVT_DECLINE_RESIGN);
	CHECK_EQ(S->gameState, GSTATE_ALL_MOVES_MADE);
}

/* Player `loser` (two-player mode) resigns `kind` and it is accepted. */
static void ResignGame(int loser, int kind)
{
	S->whoseTurn = loser;
	S->gameState = GSTATE_START_OF_TURN;
	S->firstMoveStatus = FIRSTMOVE_DONE;
	Ev(EVT_RESIGN_SINGLE + kind - 1);
	Ev(EVT_ACCEPT_RESIGN);
}

static void TestCrawfordAndMatchEnd(void)
{
	NewMatch(1, 3);
	S->match.xPoints = 1;
	ResignGame(1, 1);                             /* 2-0: player 0 at length - 1 */
	CHECK_EQ(S->gameState, GSTATE_END_OF_GAME);
	CHECK(!(callbackInfo.callbackMask & CB_MATCH_OVER));
	Ev(EVT_BOARD);
	CHECK_EQ(S->match.crawford, 1);
	CHECK_EQ(S->cubeState, CUBE_UNUSED);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	S->whoseTurn = 1;
	Ev(EVT_DOUBLE);                               /* no cube in the Crawford game */
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	ResignGame(0, 1);                             /* 2-1 */
	Ev(EVT_BOARD);
	CHECK_EQ(S->match.crawford, 0);
	CHECK_EQ(S->match.postCrawford, 1);
	CHECK_EQ(S->cubeState, CUBE_SIDE);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	S->whoseTurn = 1;
	Ev(EVT_DOUBLE);
	CHECK_EQ(S->gameState, GSTATE_DOUBLED);
	Ev(EVT_TAKE);
	ResignGame(1, 1);                             /* 4-1 with the 2-cube: the match is won */
	CHECK_EQ(S->match.xPoints, 4);
	CHECK(callbackInfo.callbackMask & CB_MATCH_OVER);
	CHECK(callbackInfo.callbackMask & CB_SAVE_MATCH);
	CHECK_EQ(S->twoPlayerStats.matchStats.numMatchesWon, 1);
	Ev(EVT_BOARD);                                /* a new match */
	CHECK_EQ(S->match.xPoints, 0);
	CHECK_EQ(S->match.oPoints, 0);
	CHECK_EQ(S->match.postCrawford, 0);
}

/* ---- evaluation ---- */

static int dataLoaded;

static int LoadFile(const char *dir, const char *name, Arr *a)
{
	char path[512];
	FILE *f;
	snprintf(path, sizeof(path), "%s/%s", dir, name);
	if (!(f = fopen(path, "rb")))
		return 0;
	fseek(f, 0, SEEK_END);
	a->len = (jsize)ftell(f);
	rewind(f);
	a->data = malloc(a->len);
	a->len = (jsize)fread(a->data, 1, a->len, f);
	fclose(f);
	return 1;
}

static void LoadData(const char *dir)
{
	static const char *names[3] = { "db1", "db2", "db3" };
	Arr a;
	int i, ok = 1;
	jlong db;
	J(BG_1NNInit)(ENV, NULL);
	for (i = 0; i < 3; i++) {
		ok &= LoadFile(dir, names[i], &a) && J(NeuralNet_1LoadFromBinaryData)(ENV, NULL, J(GetNN)(ENV, NULL, i), JARR(&a));
		free(a.data);
	}
	ok &= LoadFile(dir, "db4", &a) && (db = J(DB_1LoadFromData)(ENV, NULL, JARR(&a))) != 0;
	J(DB_1Init)(ENV, NULL, ok ? db : 0);
	free(a.data);
	dataLoaded = ok;
}

static void Mirror(const Board *b, Board *m)
{
	int i;
	for (i = 0; i < BOARD_SIZE; i++)
		m->v[i] = -b->v[BOARD_SIZE - 1 - i];
}

/* The chances for player p are consistent, and the mirrored board gives player 1-p the same. */
static void CheckEvaluation(const Board *b, int p, const char *where)
{
	Evaluation e, m;
	Board mb;
	const float *c = e.chances.v;
	float eq;
	int i, ok = 1;
	EvaluateBoard(b, p, &e);
	Mirror(b, &mb);
	EvaluateBoard(&mb, 1 - p, &m);
	eq = 1 - 2 * c[0] + c[3] - c[1] + c[4] - c[2];
	for (i = 0; i < 5; i++)
		ok &= c[i] >= 0 && c[i] <= 1 && fabsf(c[i] - m.chances.v[i]) < 1e-5f;
	ok &= c[1] <= c[0] + 1e-6f && c[2] <= c[1] + 1e-6f && c[3] <= 1 - c[0] + 1e-6f && c[4] <= c[3] + 1e-6f;
	ok &= fabsf(eq - e.normEquity) < 1e-4f;
	if (!ok)
		printf("%s: chances %.3f %.3f %.3f %.3f %.3f, equity %.3f\n", where, c[0], c[1], c[2], c[3], c[4], e.normEquity);
	CHECK(ok);
}

static void TestEvaluation(void)
{
	static const int won0[] = { 1, 1, 0 };
	static const int farAway1[] = { 13, 5, 18, 10, 0 };
	static const int home1[] = { 6, 15, 0 };
	Evaluation e;
	CHECK(dataLoaded);
	NewMatch(0, 0);
	EvaluateBoard(&S->displayedBoard, 0, &e);
	CHECK(fabsf(e.chances.v[0] - 0.5f) < 0.1f);        /* the start is near even */
	CheckEvaluation(&S->displayedBoard, 0, "start");

	SetBoard(won0, farAway1);                           /* player 0 bears off its last checker next */
	EvaluateBoard(&S->displayedBoard, 1, &e);
	CHECK(e.chances.v[0] > 0.99f);
	CheckEvaluation(&S->displayedBoard, 1, "race won by the net");
	SetBoard(won0, home1);                              /* the same from the bear-off database */
	EvaluateBoard(&S->displayedBoard, 1, &e);
	CHECK(e.chances.v[0] > 0.99f && e.chances.v[1] > 0.99f);
	CheckEvaluation(&S->displayedBoard, 1, "race won by the database");
}

/* Whole games, the person playing the hints against the computer: the checkers stay 15 a side,
 * every position evaluates consistently, and each game ends with the result its board shows. */
static void TestWholeGames(void)
{
	int game, step, sum = 0, kind, w, l, n;
	char where[64];
	NewMatch(0, 0);
	S->settings.manualDice = 0;
	S->settings.skillLevel = 2;
	for (game = 0; game < 8; game++) {
		BG_ResetRNG(1000 + game, 0);
		S->settings.autoplayForcedMoves = game & 1;
		S->settings.autoBearoff = game % 3 == 0;
		BG_ResetState(S);
		for (step = 0; step < 3000 && S->gameState != GSTATE_END_OF_GAME; step++) {
			if (J(BG_1IsComputersTurn)(ENV, NULL, SP, NULL))
				Ev(EVT_COMPUTER_MOVE);
			else switch (S->gameState) {
			case GSTATE_TURN_IN_PROGRESS: Ev(EVT_HINT); break;
			case GSTATE_DOUBLED: Ev(EVT_TAKE); break;
			case GSTATE_RESIGNING: Ev(EVT_ACCEPT_RESIGN); break;
			default: Ev(EVT_BAR); break;
			}
			CHECK_EQ(Checkers(&S->displayedBoard, 0), 15);
			CHECK_EQ(Checkers(&S->displayedBoard, 1), 15);
			snprintf(where, sizeof(where), "game %d step %d", game, step);
			CheckEvaluation(&S->displayedBoard, 0, where);
			if (testFailed)
				return;
		}
		CHECK_EQ(S->gameState, GSTATE_END_OF_GAME);
		sum += S->gameResult;
		if (S->gameEndReason & (END_DROP | END_RESIGN))
			continue;
		w = S->gameResult > 0 ? 0 : 1;
		l = 1 - w;
		CHECK_EQ(abs(S->displayedBoard.v[w ? OFF1 : OFF0]), 15);
		kind = S->displayedBoard.v[l ? OFF1 : OFF0] ? 1 : 2;
		for (n = 19; n <= 25 && kind == 2; n++)     /* a checker in the winner's home or on the bar */
			if (S->displayedBoard.v[l ? E1(n) : E0(n)] * (l ? -1 : 1) > 0)
				kind = 3;
		CHECK_EQ(S->gameEndReason, kind);
		CHECK_EQ(abs(S->gameResult), kind * abs(S->doublingCube));
	}
	CHECK_EQ(S->match.xPoints - S->match.oPoints, sum);
	CHECK_EQ(S->stats[2].matchStats.numGamesWon + S->stats[2].matchStats.numGamesLost, 8);
	CHECK_EQ(S->stats[2].matchStats.numPointsWon - S->stats[2].matchStats.numPointsLost, sum);
}

/* ---- settings and the state's bytes ---- */

static void TestChangeMaskAndRevert(void)
{
	BgSettings n;
	jlong np = (jlong)(intptr_t)&n, op = (jlong)(intptr_t)&S->settings;
	NewMatch(0, 5);
	S->firstMoveStatus = FIRSTMOVE_OPENING;          /* nothing played yet */
	n = S->settings;
	n.matchLength = 7;
	CHECK_EQ(J(BG_1GetSettingsChangeMask)(ENV, NULL, SP, NULL, np, NULL), CHANGE_NEW_MATCH | CHANGE_NEW_GAME);
	S->firstMoveStatus = FIRSTMOVE_DONE;             /* under way */
	CHECK_EQ(J(BG_1GetSettingsChangeMask)(ENV, NULL, SP, NULL, np, NULL),
			CHANGE_NEW_MATCH | CHANGE_NEW_GAME | CHANGE_ENDS_MATCH);
	S->match.xPoints = 5;                             /* won: nothing left to end */
	S->gameState = GSTATE_END_OF_GAME;
	CHECK_EQ(J(BG_1GetSettingsChangeMask)(ENV, NULL, SP, NULL, np, NULL), CHANGE_NEW_MATCH | CHANGE_NEW_GAME);

	NewMatch(0, 5);
	n = S->settings;
	n.matchLength = 7;
	n.skillLevel = 3;
	n.playerColor.v[0] = 3;
	n.useSounds = 0;
	n.rngSeed = 99;
	J(BG_1RevertDestructiveSettings)(ENV, NULL, op, NULL, np, NULL);
	CHECK_EQ(n.matchLength, 5);
	CHECK_EQ(n.skillLevel, S->settings.skillLevel);
	CHECK_EQ(J(BG_1GetSettingsChangeMask)(ENV, NULL, SP, NULL, np, NULL), CHANGE_COLORS | CHANGE_SOUNDS | CHANGE_RNG);
}

static void TestSanitize(void)
{
	BgSettings s;
	BG_LoadDefaultSettings(&s);
	s.nextRollNumber = -5;
	s.playerColor.v[0] = 7;
	s.playerColor.v[1] = 4;
	s.matchLength = 99;
	s.skillLevel = -1;
	BG_SanitizeSettings(&s);
	CHECK_EQ(s.nextRollNumber, 0);
	CHECK_EQ(s.playerColor.v[0], 4);
	CHECK(s.playerColor.v[1] != s.playerColor.v[0] && s.playerColor.v[1] >= 0 && s.playerColor.v[1] <= 4);
	CHECK_EQ(s.matchLength, 25);
	CHECK_EQ(s.skillLevel, 0);

	NewMatch(0, 0);
	S->doublingCube = 3;
	S->gameState = 42;
	S->numSavedMatches = 11;
	J(BG_1SanitizeState)(ENV, NULL, SP, NULL);
	CHECK_EQ(S->doublingCube, 1);
	CHECK_EQ(S->gameState, GSTATE_START_OF_TURN);
	CHECK_EQ(S->numSavedMatches, 10);
}

static void TestStateBytes(void)
{
	int size = J(sizeofState_1get)(ENV, NULL);
	Arr a;
	BgState snap;
	BgSavedMatch *live;
	NewMatch(1, 5);
	S->match.xPoints = 3;
	S->doublingCube = -4;
	Roll(0, 6, 4);
	Ev(E0(24));                                     /* mid-turn, a checker picked */
	a.len = size;
	a.data = calloc(1, size);
	J(BG_1CopyBytesFromState)(ENV, NULL, SP, NULL, JARR(&a), size);
	CHECK(((BgState *)(void *)a.data)->savedMatch == NULL);   /* the file holds no pointer */
	snap = *S;
	BG_ResetMatch(S);
	live = S->savedMatch;
	J(BG_1CopyBytesToState)(ENV, NULL, SP, NULL, JARR(&a), size);
	CHECK(S->savedMatch == live);                  /* the live record is kept */
	snap.savedMatch = live;
	CHECK(!memcmp(&snap, S, sizeof(BgState)));
	CHECK_EQ(S->version, STATE_VERSION);
	J(BG_1CopyBytesToState)(ENV, NULL, SP, NULL, JARR(&a), size - 4);
	CHECK_EQ(S->version, -1);
	free(a.data);
}

/* ---- dice ---- */

static void TestRng(void)
{
	int d[2][5][2], i, k, diff = 0, count[36] = { 0 }, spread = 1;
	jbyte table[200], again[200];
	Arr a = { 200, table }, b = { 200, again };
	BG_ResetRNG(12345, 10);
	for (i = 0; i < 5; i++)
		RNG_NextRoll(&d[0][i][0], &d[0][i][1]);
	J(BG_1UpdateSeedAndRollnum)(ENV, NULL);
	CHECK_EQ(S->settings.nextRollNumber, 15);
	CHECK_EQ(S->settings.rngSeed, 12345);
	BG_ResetRNG(12345, 12);                         /* the roll number is the position */
	RNG_NextRoll(&d[1][0][0], &d[1][0][1]);
	CHECK(d[1][0][0] == d[0][2][0] && d[1][0][1] == d[0][2][1]);
	BG_ResetRNG(12346, 10);
	for (i = 0; i < 5; i++) {
		RNG_NextRoll(&d[1][i][0], &d[1][i][1]);
		diff |= d[1][i][0] != d[0][i][0] || d[1][i][1] != d[0][i][1];
	}
	CHECK(diff);

	BG_ResetRNG(777, 40);
	J(GetNext100RollsByteArray)(ENV, NULL, JARR(&a));
	J(GetNext100RollsByteArray)(ENV, NULL, JARR(&b));  /* the table uses no rolls up */
	CHECK(!memcmp(table, again, 200));
	/* the rolls the game then plays are the table's, in order */
	NewMatch(1, 0);
	S->settings.manualDice = 0;
	S->firstMoveStatus = FIRSTMOVE_OPENING;
	for (i = 0; i < 12; i++) {
		for (k = 0; k < 4 && S->gameState != GSTATE_START_OF_TURN; k++)
			Ev(S->gameState == GSTATE_TURN_IN_PROGRESS ? EVT_HINT : EVT_BAR);
		Ev(EVT_BAR);
		CHECK(S->roll.dice[0] == table[2 * i] && S->roll.dice[1] == table[2 * i + 1]);
	}
	J(BG_1UpdateSeedAndRollnum)(ENV, NULL);
	CHECK_EQ(S->settings.nextRollNumber, 52);

	BG_ResetRNG(4242, 0);                           /* each of the 36 rolls about 1/36 of the time */
	for (i = 0; i < 36000; i++) {
		RNG_NextRoll(&d[0][0][0], &d[0][0][1]);
		count[(d[0][0][0] - 1) * 6 + d[0][0][1] - 1]++;
	}
	for (i = 0; i < 36; i++)
		spread &= count[i] > 850 && count[i] < 1150;
	CHECK(spread);
}

/* ---- IDs and move text ---- */

static void GetId(char *id)
{
	Arr a = { 28, (jbyte *)id };
	J(BG_1GetPositionAndMatchIDFromState)(ENV, NULL, JARR(&a), SP, NULL);
}

static void TestIds(void)
{
	/* gnubg's mailing list: g9vBASSYZ8wBBg:cIkmAQAAAAAA, 9-point match 0-0, player 1 rolled 51 */
	static const int list0[] = { 1, 2, 6, 3, 7, 2, 8, 3, 13, 3, 22, 1, 24, 1, 0 };
	static const int list1[] = { 4, 2, 6, 4, 8, 2, 11, 2, 13, 3, 21, 2, 0 };
	/* a published position with the side on roll on the bar: zGbiIQgxH/AAWA */
	static const int bar0[] = { 1, 1, 4, 2, 6, 5, 13, 4, 24, 2, 25, 1, 0 };
	static const int bar1[] = { 3, 2, 5, 2, 6, 2, 8, 2, 10, 1, 13, 4, 17, 1, 22, 1, 0 };
	char id[28];
	NewMatch(0, 0);
	S->firstMoveStatus = FIRSTMOVE_OPENING;
	GetId(id);
	CHECK_STR(id, "4HPwATDgc/ABMA:MAEAAAAAAAAA");

	NewMatch(0, 9);
	SetBoard(list0, list1);
	S->whoseTurn = 1;
	S->gameState = GSTATE_TURN_IN_PROGRESS;
	BG_SetDice(&S->roll, 5, 1);
	GetId(id);
	CHECK_STR(id, "g9vBASSYZ8wBBg:cIkmAQAAAAAA");

	NewMatch(0, 0);
	SetBoard(bar0, bar1);
	GetId(id);
	id[14] = 0;
	CHECK_STR(id, "zGbiIQgxH/AAWA");
	SetBoard(bar1, bar0);                           /* the same for player 1 on roll */
	S->whoseTurn = 1;
	GetId(id);
	id[14] = 0;
	CHECK_STR(id, "zGbiIQgxH/AAWA");
}

static void TestMoveText(void)
{
	static const struct { int player, n, m[4][3]; const char *text; } cases[] = {
		{ 0, 2, { { E0(8), E0(5), 0 }, { E0(6), E0(5), 0 } }, "8/5 6/5" },
		{ 1, 2, { { E1(6), E1(5), 0 }, { E1(8), E1(5), 0 } }, "8/5 6/5" },
		{ 0, 1, { { BAR0, E0(22), 1 } }, "bar/22*" },
		{ 1, 1, { { BAR1, E1(22), 1 } }, "bar/22*" },
		{ 0, 1, { { E0(6), OFF0, 0 } }, "6/off" },
		{ 1, 1, { { E1(6), OFF1, 0 } }, "6/off" },
		{ 0, 2, { { E0(13), E0(8), 0 }, { E0(8), E0(7), 0 } }, "13/7" },
		{ 0, 2, { { E0(13), E0(8), 1 }, { E0(8), E0(7), 0 } }, "13/8*/7" },
		{ 0, 2, { { E0(6), E0(5), 1 }, { E0(8), E0(5), 0 } }, "8/5* 6/5" },
		{ 0, 2, { { E0(6), E0(4), 0 }, { E0(6), E0(4), 0 } }, "6/4(2)" },
	};
	BgMove m;
	char text[64];
	int i, j;
	for (i = 0; i < (int)(sizeof(cases) / sizeof(cases[0])); i++) {
		memset(&m, 0, sizeof(m));
		m.player = cases[i].player;
		m.numMoves = cases[i].n;
		for (j = 0; j < m.numMoves; j++) {
			m.moves[j].from = cases[i].m[j][0];
			m.moves[j].to = cases[i].m[j][1];
			m.moves[j].hit = cases[i].m[j][2];
		}
		BG_FormatMove(&m, text);
		CHECK_STR(text, cases[i].text);
	}
}

/* ---- the match record ---- */

/* A 3-point match played to its end by hand: 31 8/5 6/5, a double taken, 64 24/18 13/9, player 0
 * resigns a gammon. Returns the record handed over for saving (the caller frees it). */
static BgSavedMatch *PlayShortMatch(void)
{
	BgSavedMatch *m;
	NewMatch(1, 3);
	S->firstMoveStatus = FIRSTMOVE_OPENING;
	Ev(EVT_BAR);
	BG_SetDice(&S->roll, 3, 1);
	Ev(EVT_DICE_SET);                               /* player 0 wins the opening roll */
	Ev(E0(8)); Ev(E0(5));
	Ev(E0(6)); Ev(E0(5));
	Ev(EVT_BAR);
	Ev(EVT_DOUBLE);
	Ev(EVT_TAKE);
	Ev(EVT_BAR);
	BG_SetDice(&S->roll, 6, 4);
	Ev(EVT_DICE_SET);
	Ev(E1(24)); Ev(E1(18));
	Ev(E1(13)); Ev(E1(9));
	Ev(EVT_BAR);
	Ev(EVT_RESIGN_GAMMON);
	Ev(EVT_ACCEPT_RESIGN);
	CHECK(callbackInfo.callbackMask & CB_SAVE_MATCH);
	m = callbackInfo.matchToSave;
	callbackInfo.matchToSave = NULL;
	callbackInfo.callbackMask = 0;
	return m;
}

static void TestRecordSaveAndLoad(void)
{
	BgSavedMatch *m = PlayShortMatch(), *l;
	jlong mp = (jlong)(intptr_t)m;
	int size, num = -1, i;
	Arr a;
	jbyte *copy;
	if (!m)
		return;
	CHECK_EQ(m->header.numGames, 1);
	CHECK_EQ(m->header.matchLength, 3);
	CHECK(m->header.p1Score == 0 && m->header.p2Score == 4);
	CHECK_EQ(m->games[0].numRecords, 6);
	size = J(BG_1GetSavedMatchSize)(ENV, NULL, mp, NULL);
	a.len = size + 1;
	a.data = calloc(1, size + 1);
	copy = malloc(size);
	CHECK_EQ(J(BG_1SaveMatchToBuffer)(ENV, NULL, mp, NULL, JARR(&a)), size);
	memcpy(copy, a.data, size);
	l = (BgSavedMatch *)(intptr_t)J(BG_1LoadSavedMatchFromBuffer)(ENV, NULL, JARR(&a), (jlong)(intptr_t)&num, size);
	CHECK(l != NULL);
	CHECK_EQ(num, 1);
	if (l) {
		CHECK(!memcmp(&l->header, &m->header, sizeof(m->header)));
		CHECK(l->games[0].p1Score == 0 && l->games[0].p2Score == 0 && l->games[0].numRecords == 6);
		CHECK(!memcmp(l->games[0].records, m->games[0].records, 6 * sizeof(BgRecord)));
		SavedMatch_Free(l);
	}
	/* damaged: the magic, a byte short, a byte too many, a record of no known type */
	for (i = 0; i < 4; i++) {
		memcpy(a.data, copy, size);
		if (i == 0)
			a.data[0] = 'X';
		else if (i == 3)
			a.data[36 + 16] = 99;
		num = -1;
		l = (BgSavedMatch *)(intptr_t)J(BG_1LoadSavedMatchFromBuffer)(ENV, NULL, JARR(&a), (jlong)(intptr_t)&num,
				size - (i == 1) + (i == 2));
		CHECK(l == NULL);
		CHECK_EQ(num, 0);
	}
	free(a.data);
	free(copy);
	SavedMatch_Free(m);
}

/* Three saved, the oldest in slot 9: the next seven fill slots 2..8, the 11th goes into the oldest. */
static void TestRingOfTen(void)
{
	int i;
	NewMatch(1, 1);
	S->numSavedMatches = 3;
	S->firstSavedIndex = 9;
	for (i = 0; i < 8; i++) {
		ResignGame(0, 1);
		CHECK(callbackInfo.callbackMask & CB_SAVE_MATCH);
		CHECK_EQ(callbackInfo.saveMatchFileNum, i < 7 ? 2 + i : 9);
		CHECK(callbackInfo.matchToSave && callbackInfo.matchToSave->header.p2Score == 1);
		CHECK(S->savedMatch && S->savedMatch != callbackInfo.matchToSave && S->savedMatch->header.numGames == 0);
		Ev(EVT_BOARD);
	}
	CHECK_EQ(S->numSavedMatches, 10);
	CHECK_EQ(S->firstSavedIndex, 0);
}

static void TestMatExport(void)
{
	static const char expected[] =
		" 3 point match\n"
		"\n"
		" Game 1\n"
		" Player1 : 0                    Player2 : 0\n"
		"  1) 31: 8/5 6/5                  Doubles => 2\n"
		"  2)  Takes                      64: 24/18 13/9\n"
		"                                  Wins 4 points\n"
		"\n";
	BgSavedMatch *m = PlayShortMatch();
	char text[1024], name[64];
	size_t n;
	FILE *f;
	if (!m)
		return;
	snprintf(name, sizeof(name), "/tmp/rules_test_%d.mat", (int)getpid());
	J(BG_1ExportSavedMatchToFile)(ENV, NULL, (jlong)(intptr_t)m, NULL, (jstring)(void *)name, 0);
	f = fopen(name, "r");
	CHECK(f != NULL);
	if (f) {
		n = fread(text, 1, sizeof(text) - 1, f);
		text[n] = 0;
		fclose(f);
		CHECK_STR(text, expected);
	}
	remove(name);
	SavedMatch_Free(m);
}

/* ---- statistics ---- */

static void TestStatsCounting(void)
{
	BgMatchStats *ms = &S->stats[2].matchStats;
	BgGameStats *g = &S->stats[2].gameStats[0][0];
	NewMatch(0, 0);
	memset(S->stats, 0, sizeof(S->stats));
	memset(&S->twoPlayerStats, 0, sizeof(S->twoPlayerStats));
	S->settings.skillLevel = 2;
	S->doublingCube = 2;
	Ev(EVT_RESIGN_GAMMON);
	Ev(EVT_ACCEPT_RESIGN);
	CHECK(ms->numGamesLost == 1 && ms->numGamesLostGammon == 1 && ms->numPointsLost == 4);
	Ev(EVT_BOARD);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	S->whoseTurn = 1;                               /* the computer's resignation accepted */
	S->gameState = GSTATE_RESIGNING;
	S->resignAction = 3;
	Ev(EVT_ACCEPT_RESIGN);
	CHECK(ms->numGamesWon == 1 && ms->numGamesWonBackgammon == 1 && ms->numGamesWonGammon == 0 && ms->numPointsWon == 3);
	CHECK_EQ(S->stats[1].matchStats.numGamesLost + S->stats[1].matchStats.numGamesWon, 0);

	/* two-player games count under level 4; a match won against the computer raises the rating */
	Ev(EVT_BOARD);
	S->settings.twoPlayerMode = 1;
	ResignGame(0, 1);
	CHECK_EQ(S->twoPlayerStats.matchStats.numGamesLost, 1);
	CHECK_EQ(ms->numGamesLost, 1);
	S->settings.twoPlayerMode = 0;
	S->settings.matchLength = 1;
	BG_ResetMatch(S);
	S->firstMoveStatus = FIRSTMOVE_DONE;
	S->whoseTurn = 1;
	S->gameState = GSTATE_RESIGNING;
	S->resignAction = 1;
	Ev(EVT_ACCEPT_RESIGN);
	CHECK_EQ(ms->numMatchesWon, 1);
	CHECK(S->eloRating > 1500);

	/* a move with the hint: counted in the game, overall and the match; a new game clears the game's */
	Ev(EVT_BOARD);
	Roll(0, 6, 1);
	Ev(EVT_HINT);
	Ev(EVT_BAR);
	CHECK(g->totalMoves == 1 && g->numHintsUsed == 1 && g->numErrorMoves == 0);
	CHECK_EQ(S->stats[2].gameStats[0][1].totalMoves, 1);
	CHECK_EQ(S->curMatchStats[2][0].numHintsUsed, 1);
	BG_ResetState(S);
	CHECK_EQ(g->totalMoves, 0);
	CHECK_EQ(S->stats[2].gameStats[0][1].totalMoves, 1);

	J(BG_1ResetStats)(ENV, NULL, SP, NULL, 2);
	CHECK(ms->numGamesWon == 0 && ms->numMatchesWon == 0 && S->stats[2].gameStats[0][1].totalMoves == 0);
	CHECK_EQ(S->curMatchStats[2][0].totalMoves, 0);
	CHECK_EQ(S->twoPlayerStats.matchStats.numGamesLost, 1);
	J(BG_1ResetEloRating)(ENV, NULL, SP, NULL);
	CHECK(S->eloRating == 1500);
}

static void TestDiceStats(void)
{
	static const int bar0[] = { 25, 1, 13, 14, 0 };
	static const int closed1[] = { 1, 2, 2, 2, 3, 2, 13, 9, 0 };
	static const int rolls[][2] = { { 1, 2 }, { 6, 5 }, { 6, 6 }, { 1, 1 }, { 3, 3 }, { 4, 2 }, { 2, 2 } };
	BgDiceStats *d0 = &S->diceStats[0], *d1 = &S->diceStats[1];
	int i, sum = 0;
	NewMatch(1, 0);
	J(BG_1ResetDiceStats)(ENV, NULL, SP, NULL);
	S->firstMoveStatus = FIRSTMOVE_OPENING;
	Ev(EVT_BAR);
	BG_SetDice(&S->roll, 5, 3);
	Ev(EVT_DICE_SET);                               /* the opening roll: won by player 0 */
	CHECK(d0->numOpRolls == 1 && d1->numOpRolls == 1 && d0->opRollsWon == 1 && d1->opRollsWon == 0);
	CHECK(d0->numRolls == 0 && d1->numRolls == 0);
	for (i = 0; i < 7; i++)
		Roll(1, rolls[i][0], rolls[i][1]);
	CHECK_EQ(d1->numRolls, 7);
	CHECK(d1->rolls[0] == 1 && d1->rolls[14] == 1 && d1->rolls[20] == 1 && d1->rolls[15] == 1 &&
	      d1->rolls[17] == 1 && d1->rolls[16] == 1 && d1->rolls[6] == 1);
	for (i = 0; i < 21; i++)
		sum += d1->rolls[i];
	CHECK_EQ(sum, 7);
	CHECK(d1->doublesInARow[0] == 2 && d1->doublesInARow[1] == 1 && d1->doublesInARow[2] == 0);
	CHECK_EQ(d0->doublesInARow[0], 0);

	/* on the bar against 3 points closed: 3-2 is a fan, 5-2 enters */
	SetBoard(bar0, closed1);
	Roll(0, 3, 2);
	Roll(0, 5, 2);
	CHECK(d0->rollsOnBar[3] == 2 && d0->fansOnBar[3] == 1);
	CHECK_EQ(d1->rollsOnBar[3], 0);
	J(BG_1ResetDiceStats)(ENV, NULL, SP, NULL);
	CHECK(d0->numRolls == 0 && d1->numRolls == 0 && d1->rolls[20] == 0 && d0->rollsOnBar[3] == 0 &&
	      d1->doublesInARow[0] == 0 && d0->numOpRolls == 0);
}

int main(int argc, char **argv)
{
	fns.GetArrayLength = ArrLen;
	fns.GetByteArrayElements = ArrElems;
	fns.ReleaseByteArrayElements = ArrRelease;
	fns.GetByteArrayRegion = ArrGet;
	fns.SetByteArrayRegion = ArrSet;
	fns.GetStringUTFChars = Utf;
	fns.ReleaseStringUTFChars = UtfRelease;
	LoadData(argc > 1 ? argv[1] : "src/main/res/raw");

	RUN(TestBarEntryFirstAndHit);
	RUN(TestNoLegalMove);
	RUN(TestDiceThatMustBePlayed);
	RUN(TestBearingOff);
	RUN(TestGameResultKinds);
	RUN(TestCube);
	RUN(TestResign);
	RUN(TestCrawfordAndMatchEnd);
	RUN(TestEvaluation);
	RUN(TestWholeGames);
	RUN(TestChangeMaskAndRevert);
	RUN(TestSanitize);
	RUN(TestStateBytes);
	RUN(TestRng);
	RUN(TestIds);
	RUN(TestMoveText);
	RUN(TestRecordSaveAndLoad);
	RUN(TestRingOfTen);
	RUN(TestMatExport);
	RUN(TestStatsCounting);
	RUN(TestDiceStats);
	printf("%d passed, %d failed\n", passed, failed);
	return failed != 0;
}
