/*
 * The game: BG_DoEvent's state machine over the GameState values, the rules (legal moves, hits,
 * bearing off, the end of a game), the computer's moves and its cube and resignation decisions,
 * the tutors, the score of the match, and the game's JNI entry points.
 *
 * A turn: GSTATE_START_OF_TURN (the side on roll may double or resign; EVT_BAR rolls, also the
 * opening roll while firstMoveStatus is FIRSTMOVE_OPENING), GSTATE_ROLLING_DICE (manual dice:
 * waits for EVT_DICE_SET), GSTATE_TURN_IN_PROGRESS (taps move checkers), GSTATE_ALL_MOVES_MADE
 * (EVT_BAR ends the turn). The roll is cleared when a turn ends; currentMove keeps the last move
 * made until the next roll.
 */
#include <string.h>
#include <stdlib.h>
#include "bgnj.h"

#define STATE(p) ((BgState *)(intptr_t)(p))

/* ---- the board in a player's own numbering (1..24 points, 25 the bar) ---- */

static int Sign(int p) { return p ? -1 : 1; }
static int BarOf(int p) { return p ? BAR1 : BAR0; }
static int OffOf(int p) { return p ? OFF1 : OFF0; }
static int OwnPoint(int p, int e) { return p ? e - 1 : 26 - e; }
static int EntryOf(int p, int n) { return p ? n + 1 : 26 - n; }

static int Count(const Board *b, int p, int e)
{
	int c = b->v[e] * Sign(p);
	return c > 0 ? c : 0;
}

/* The highest own point holding a checker of p (25 the bar), 0 when none. */
static int Rear(const Board *b, int p)
{
	int n;
	for (n = 25; n > 0; n--)
		if (Count(b, p, EntryOf(p, n)))
			return n;
	return 0;
}

static int Contact(const Board *b)
{
	return Rear(b, 0) + Rear(b, 1) > 25;
}

static int AllOff(const Board *b, int p)
{
	return Count(b, p, OffOf(p)) == 15;
}

/* The target entry of a checker of p moved from `from` by d (the off entry when bearing off),
 * with *hit set, or -1 where the rules forbid it. */
static int Step(const Board *b, int p, int from, int d, int *hit)
{
	int n, m, to;
	if (from < BAR0 || from > BAR1 || !Count(b, p, from))
		return -1;
	if (from != BarOf(p) && Count(b, p, BarOf(p)))
		return -1;
	n = OwnPoint(p, from);
	m = n - d;
	*hit = 0;
	if (m >= 1) {
		to = EntryOf(p, m);
		if (Count(b, 1 - p, to) >= 2)
			return -1;
		*hit = Count(b, 1 - p, to) == 1;
		return to;
	}
	if (Rear(b, p) > 6 || (m < 0 && Rear(b, p) > n))
		return -1;
	return OffOf(p);
}

static void Apply(Board *b, int p, int from, int to, int hit)
{
	int s = Sign(p);
	b->v[from] -= s;
	if (hit) {
		b->v[to] = 0;
		b->v[BarOf(1 - p)] -= s;
	}
	b->v[to] += s;
}

/* The dice of the roll as a list (four for doubles). */
static int DiceList(const BgState *s, int *dice)
{
	int i;
	for (i = 0; i < s->roll.numDice && i < 4; i++)
		dice[i] = s->roll.dice[i];
	return i;
}

static void Without(const int *dice, int n, int i, int *rest)
{
	int j, k = 0;
	for (j = 0; j < n; j++)
		if (j != i)
			rest[k++] = dice[j];
}

/* The most dice p can play from b; bearing off the last checker counts as playing them all. */
static int MaxPlay(const Board *b, int p, const int *dice, int n)
{
	int best = 0, i, e, to, hit, k, rest[4];
	Board c;
	for (i = 0; i < n; i++) {
		if (i && dice[i] == dice[i - 1])
			continue;
		Without(dice, n, i, rest);
		for (e = BAR0; e <= BAR1; e++) {
			if ((to = Step(b, p, e, dice[i], &hit)) < 0)
				continue;
			c = *b;
			Apply(&c, p, e, to, hit);
			k = AllOff(&c, p) ? n : 1 + MaxPlay(&c, p, rest, n - 1);
			if (k > best)
				best = k;
			if (best == n)
				return n;
		}
	}
	return best;
}

static int CanPlayDie(const Board *b, int p, int d)
{
	int e, hit;
	for (e = BAR0; e <= BAR1; e++)
		if (Step(b, p, e, d, &hit) >= 0)
			return 1;
	return 0;
}

/* The number of dice this turn's move must play, from the board at the turn's start. */
static int TurnMaxLen(const BgState *s)
{
	int dice[4] = { 0 }, n = DiceList(s, dice);
	return MaxPlay(&s->turnStartBoard, s->whoseTurn, dice, n);
}

/* The target of moving the checker on `from` with die idx on board b (dice in `used` played
 * already), or -1: the move must leave a way to play as many dice as the turn allows, and where
 * only one die can be played, the larger one where it can. */
static int LegalStep(const BgState *s, const Board *b, int used, int from, int idx, int *hit)
{
	int p = s->whoseTurn, d = s->roll.dice[idx], to, i, n = 0, nused = 0, rest[4], maxLen;
	Board c;
	if ((used & (1 << idx)) || (to = Step(b, p, from, d, hit)) < 0)
		return -1;
	c = *b;
	Apply(&c, p, from, to, *hit);
	if (AllOff(&c, p))
		return to;
	for (i = 0; i < s->roll.numDice; i++) {
		if (used & (1 << i))
			nused++;
		else if (i != idx)
			rest[n++] = s->roll.dice[i];
	}
	maxLen = TurnMaxLen(s);
	if (1 + nused + MaxPlay(&c, p, rest, n) < maxLen)
		return -1;
	if (maxLen == 1 && s->roll.numDice == 2 && d < s->roll.dice[1 - idx] &&
	    CanPlayDie(&s->turnStartBoard, p, s->roll.dice[1 - idx]))
		return -1;
	return to;
}

/* ---- all the legal moves of a roll, one per resulting position ---- */

#define MAX_CANDS 4096
#define HASH_SIZE 8192
typedef struct {
	BgMove m;
	signed char die[MAX_SINGLE_MOVES];   /* the die each single move uses */
	Board b;                             /* the board after the move */
	float eq;
} Cand;

static Cand cands[MAX_CANDS];
static int numCands, genLen;
static short hashTab[HASH_SIZE];

static void AddCand(const Board *b, const BgMove *m, const signed char *die)
{
	unsigned int h = 2166136261u;
	int i;
	for (i = 0; i < BOARD_SIZE; i++)
		h = (h ^ (unsigned char)b->v[i]) * 16777619u;
	for (h &= HASH_SIZE - 1; hashTab[h]; h = (h + 1) & (HASH_SIZE - 1))
		if (!memcmp(&cands[hashTab[h] - 1].b, b, sizeof(Board)))
			return;
	if (numCands == MAX_CANDS)
		return;
	cands[numCands].m = *m;
	memcpy(cands[numCands].die, die, MAX_SINGLE_MOVES);
	cands[numCands].b = *b;
	hashTab[h] = (short)++numCands;
}

static void Gen(const Board *b, int p, const int *dice, int n, BgMove *seq, signed char *die)
{
	int i, e, to, hit, rest[4], k = seq->numMoves;
	Board c;
	if (k == genLen || AllOff(b, p)) {
		AddCand(b, seq, die);
		return;
	}
	for (i = 0; i < n; i++) {
		if (i && dice[i] == dice[i - 1])
			continue;
		Without(dice, n, i, rest);
		for (e = BAR0; e <= BAR1; e++) {
			if ((to = Step(b, p, e, dice[i], &hit)) < 0)
				continue;
			c = *b;
			Apply(&c, p, e, to, hit);
			seq->moves[k].from = e;
			seq->moves[k].to = to;
			seq->moves[k].hit = hit;
			die[k] = dice[i];
			seq->numMoves = k + 1;
			Gen(&c, p, rest, n - 1, seq, die);
			seq->numMoves = k;
		}
	}
}

/* Fills cands with the legal moves of the side on roll from the turn's start; returns their number. */
static int GenMoves(const BgState *s)
{
	int p = s->whoseTurn, dice[4] = { 0 }, n = DiceList(s, dice);
	BgMove seq;
	signed char die[MAX_SINGLE_MOVES] = { 0 };
	numCands = 0;
	memset(hashTab, 0, sizeof(hashTab));
	genLen = MaxPlay(&s->turnStartBoard, p, dice, n);
	if (genLen == 0)
		return 0;
	if (genLen == 1 && n == 2 && dice[0] != dice[1]) {
		int big = dice[0] > dice[1] ? dice[0] : dice[1];
		if (CanPlayDie(&s->turnStartBoard, p, big)) {
			dice[0] = big;
			n = 1;
		}
	}
	memset(&seq, 0, sizeof(seq));
	seq.player = p;
	Gen(&s->turnStartBoard, p, dice, n, &seq, die);
	return numCands;
}

/* ---- the computer's judgement ---- */

static unsigned int noiseSeed = 0x2545f491u;

static float Rand01(void)
{
	noiseSeed ^= noiseSeed << 13;
	noiseSeed ^= noiseSeed >> 17;
	noiseSeed ^= noiseSeed << 5;
	return (noiseSeed >> 8) / 16777216.0f;
}

/* Noise of about unit spread, scaled by the skill level (Expert none). */
static float Noise(const BgState *s)
{
	static const float spread[4] = { 0.15f, 0.06f, 0.02f, 0 };
	int level = s->settings.skillLevel < 0 || s->settings.skillLevel > 3 ? 3 : s->settings.skillLevel;
	return spread[level] * (Rand01() + Rand01() + Rand01() + Rand01() - 2) * 1.7f;
}

/* Rates every candidate for its mover (the other side to roll next); returns the best one. */
static int BestCand(void)
{
	int i, best = 0;
	for (i = 0; i < numCands; i++) {
		cands[i].eq = EquityForPlayer(&cands[i].b, cands[i].m.player);
		if (cands[i].eq > cands[best].eq)
			best = i;
	}
	return best;
}

/* The computer's pick at its skill level: Easy sometimes plays any legal move. */
static int PickCand(const BgState *s)
{
	int i, pick = BestCand();
	float v, top;
	if (s->settings.skillLevel == 0 && Rand01() < 0.2f)
		return (int)(Rand01() * numCands) % numCands;
	for (i = 0, top = -1e9f; i < numCands; i++)
		if ((v = cands[i].eq + Noise(s)) > top) {
			top = v;
			pick = i;
		}
	return pick;
}

/* The equity the move made this turn lost against the best move (0 when there was no choice). */
static float MoveError(const BgState *s)
{
	int best;
	if (GenMoves(s) < 2)
		return 0;
	best = BestCand();
	return cands[best].eq - EquityForPlayer(&s->displayedBoard, s->whoseTurn);
}

static int CubeValue(const BgState *s)
{
	return abs(s->doublingCube);
}

/* The cube's owner (CUBE_* encoding in bgnj.h): -1 when centred. */
static int CubeOwner(const BgState *s)
{
	return s->doublingCube == 1 ? -1 : s->doublingCube > 0 ? 1 : 0;
}

static int CubeAvailable(const BgState *s, int p)
{
	return s->settings.useDoublingCube && s->cubeState == CUBE_SIDE && !s->match.crawford &&
		(CubeOwner(s) == -1 || CubeOwner(s) == p) && CubeValue(s) < 64;
}

/* The chances for p, p on roll. */
static void ChancesOnRoll(const BgState *s, int p, Evaluation *out)
{
	Evaluation e;
	EvaluateBoard(&s->displayedBoard, 1 - p, &e);
	out->chances.v[0] = 1 - e.chances.v[0];
	out->chances.v[1] = e.chances.v[3];
	out->chances.v[2] = e.chances.v[4];
	out->chances.v[3] = e.chances.v[1];
	out->chances.v[4] = e.chances.v[2];
	out->normEquity = out->cubefulEquity = -e.normEquity;
}

/* For p on roll: the equity with no double, doubled and taken, doubled and dropped. */
static void CubeDecision(const BgState *s, int p, float *nd, float *dt, float *dp)
{
	static BgState t;
	Evaluation e, win;
	ChancesOnRoll(s, p, &e);
	memset(&win, 0, sizeof(win));
	win.normEquity = 1;   /* a sure single win: the cube's value */
	*nd = CubefulEquity(s, &e, p);
	*dp = CubefulEquity(s, &win, p);
	t = *s;
	t.doublingCube = (p == 0 ? 2 : -2) * CubeValue(s);
	*dt = CubefulEquity(&t, &e, p) * (s->match.matchLength > 0 ? 1 : 2);
}

static int ShouldDouble(float nd, float dt, float dp)
{
	return dt > dp ? nd < dp : dt > nd;
}

/* ---- callbacks ---- */

static void Sound(int index)
{
	callbackInfo.soundIndex = index;
	callbackInfo.callbackMask |= CB_SOUND;
}

static void Record(BgState *s, int type, int player, int value)
{
	BgRecord r;
	memset(&r, 0, sizeof(r));
	r.type = type;
	r.player = player;
	r.value = value;
	Record_Add(s, &r);
}

/* ---- the game ---- */

static int IsHuman(const BgState *s, int p)
{
	return s->settings.twoPlayerMode || p == 0;
}

static int IsComputersTurn(const BgState *s)
{
	return !s->settings.twoPlayerMode && s->whoseTurn == 1 && !s->autoFinishOn &&
		((s->gameState == GSTATE_START_OF_TURN && s->firstMoveStatus != FIRSTMOVE_OPENING) ||
		 s->gameState == GSTATE_TURN_IN_PROGRESS || s->gameState == GSTATE_ALL_MOVES_MADE);
}

static void ClearHighlight(BgState *s)
{
	s->highlightedStart = -1;
	s->highlightedPoints = 0;
}

static void GameOver(BgState *s, int winner, int kind, int how)
{
	BgMatchState *m = &s->match;
	int points = CubeValue(s) * kind;
	s->gameResult = winner ? -points : points;
	s->gameEndReason = kind | how;
	if (winner == 0)
		m->xPoints += points;
	else
		m->oPoints += points;
	Stats_GameEnded(s, winner, points, kind);
	Record(s, REC_WIN, winner, points);
	if (m->crawford)
		m->postCrawford = 1;
	if (s->cubeState == CUBE_OFFERED)
		s->cubeState = CUBE_SIDE;
	s->gameState = GSTATE_END_OF_GAME;
	s->autoFinishOn = 0;
	s->autoMoveUsed = 0;
	callbackInfo.callbackMask |= CB_GAME_OVER;
	Sound(SOUND_GAME_OVER);
	if (m->matchLength > 0 && (m->xPoints >= m->matchLength || m->oPoints >= m->matchLength)) {
		Stats_MatchEnded(s, winner);
		Record_EndMatch(s);
		callbackInfo.callbackMask |= CB_MATCH_OVER;
	}
}

/* Records the move and counts it, then ends the game or hands the dice to the other side. */
static void EndTurn(BgState *s)
{
	int p = s->whoseTurn, i, kind, q = 1 - p;
	BgRecord r;
	memset(&r, 0, sizeof(r));
	r.type = REC_MOVE;
	r.player = p;
	r.d1 = s->roll.dice[0];
	r.d2 = s->roll.dice[1];
	r.numMoves = s->currentMove.numMoves;
	for (i = 0; i < r.numMoves; i++) {
		r.from[i] = s->currentMove.moves[i].from;
		r.to[i] = s->currentMove.moves[i].to;
		r.hit[i] = s->currentMove.moves[i].hit;
	}
	Record_Add(s, &r);
	if (s->numPossibleMoves > 0)
		Stats_CountMove(s, p, MoveError(s), s->hintUsedThisTurn);
	ClearHighlight(s);
	if (AllOff(&s->displayedBoard, p)) {
		kind = Count(&s->displayedBoard, q, OffOf(q)) ? 1 : Rear(&s->displayedBoard, q) >= 19 ? 3 : 2;
		GameOver(s, p, kind, 0);
		return;
	}
	s->whoseTurn = q;
	s->gameState = GSTATE_START_OF_TURN;
	memset(&s->roll, 0, sizeof(s->roll));
	s->dimmedDice = 0;
	s->autoMoveUsed = 0;
	if (s->firstMoveStatus != FIRSTMOVE_OPENING)
		s->firstMoveStatus = FIRSTMOVE_DONE;
	s->turnStartBoard = s->displayedBoard;
}

/* Moves the checker on `from` with die idx (legal already). */
static void MoveChecker(BgState *s, int from, int idx, int quiet)
{
	int p = s->whoseTurn, hit, to = Step(&s->displayedBoard, p, from, s->roll.dice[idx], &hit);
	BgMove *m = &s->currentMove;
	Apply(&s->displayedBoard, p, from, to, hit);
	if (m->numMoves < MAX_SINGLE_MOVES) {
		m->moves[m->numMoves].from = from;
		m->moves[m->numMoves].to = to;
		m->moves[m->numMoves].hit = hit;
		m->numMoves++;
	}
	s->dimmedDice |= 1 << idx;
	if (!quiet)
		Sound(hit ? SOUND_HIT : SOUND_MOVE);
	if (AllOff(&s->displayedBoard, p))
		EndTurn(s);
	else if (m->numMoves >= TurnMaxLen(s))
		s->gameState = GSTATE_ALL_MOVES_MADE;
}

static signed char animDice[MAX_SINGLE_MOVES];   /* the dice of animatingMove's single moves */

/* The first undimmed die showing d on s. */
static int DieIndex(const BgState *s, int d)
{
	int i;
	for (i = 0; i < s->roll.numDice; i++)
		if (!(s->dimmedDice & (1 << i)) && s->roll.dice[i] == d)
			return i;
	return 0;
}

/* Plays a candidate whole, for BgMain to slide from animatingState. */
static void PlayCand(BgState *s, const Cand *cand, int delayType)
{
	Cand c = *cand;   /* the game's end regenerates cands */
	int j;
	animatingState = *s;
	animatingMove = callbackInfo.animatedMove = c.m;
	memcpy(animDice, c.die, sizeof(animDice));
	callbackInfo.animatedMoveDelayType = delayType;
	callbackInfo.callbackMask |= CB_ANIMATE;
	for (j = 0; j < c.m.numMoves && s->gameState == GSTATE_TURN_IN_PROGRESS; j++)
		MoveChecker(s, c.m.moves[j].from, DieIndex(s, c.die[j]), 1);
}

static void UndoMoves(BgState *s)
{
	s->displayedBoard = s->turnStartBoard;
	s->currentMove.numMoves = 0;
	s->dimmedDice = 0;
	s->autoMoveUsed = 0;
	s->gameState = s->numPossibleMoves ? GSTATE_TURN_IN_PROGRESS : GSTATE_ALL_MOVES_MADE;
	ClearHighlight(s);
}

/* The dice are in s->roll: the opening roll's outcome, or the start of the side's move. */
static void DiceRolled(BgState *s)
{
	int p, d1 = s->roll.dice[0], d2 = s->roll.dice[1], best, i, off, most = -1;
	Sound(SOUND_ROLL);
	if (s->firstMoveStatus == FIRSTMOVE_OPENING) {
		s->roll.numDice = 2;
		s->gameState = GSTATE_START_OF_TURN;
		if (d1 == d2)
			return;      /* a tie: roll again */
		s->whoseTurn = d1 > d2 ? 0 : 1;
		s->firstMoveStatus = d1 > d2 ? FIRSTMOVE_PLAYER0 : FIRSTMOVE_PLAYER1;
		s->roll.dice[2] = s->roll.dice[3] = 0;
		Stats_CountRoll(s, s->whoseTurn, d1, d2, 1);
	} else {
		Stats_CountRoll(s, s->whoseTurn, d1, d2, 0);
	}
	p = s->whoseTurn;
	s->turnStartBoard = s->displayedBoard;
	memset(&s->currentMove, 0, sizeof(s->currentMove));
	s->currentMove.player = p;
	s->dimmedDice = 0;
	s->hintUsedThisTurn = 0;
	s->autoMoveUsed = 0;
	s->cubeAction = 0;
	ClearHighlight(s);
	s->numPossibleMoves = GenMoves(s);
	s->gameState = s->numPossibleMoves ? GSTATE_TURN_IN_PROGRESS : GSTATE_ALL_MOVES_MADE;
	if (!IsHuman(s, p) || !s->numPossibleMoves || s->autoFinishOn)
		return;
	if (s->settings.autoBearoff && !Contact(&s->displayedBoard) && Rear(&s->displayedBoard, p) <= 6) {
		/* the move that bears off the most checkers, the best of those */
		BestCand();
		for (i = 0, best = 0; i < numCands; i++) {
			off = Count(&cands[i].b, p, OffOf(p));
			if (off > most || (off == most && cands[i].eq > cands[best].eq)) {
				most = off;
				best = i;
			}
		}
		s->autoMoveUsed = most - Count(&s->displayedBoard, p, OffOf(p)) == cands[best].m.numMoves ? 1 : 2;
		PlayCand(s, &cands[best], DELAY_CHECKER_SPEED);
	} else if (s->numPossibleMoves == 1 && s->settings.autoplayForcedMoves) {
		s->autoMoveUsed = 3;
		PlayCand(s, &cands[0], DELAY_CHECKER_SPEED);
	}
}

/* A roll is due: from the dice generator, or by hand (GSTATE_ROLLING_DICE until EVT_DICE_SET). */
static void Roll(BgState *s)
{
	int d1, d2, t;
	if (s->settings.manualDice) {
		s->gameState = GSTATE_ROLLING_DICE;
		callbackInfo.callbackMask |= CB_MANUAL_DICE;
		return;
	}
	RNG_NextRoll(&d1, &d2);
	if (s->firstMoveStatus == FIRSTMOVE_OPENING && s->settings.swapRolls) {
		t = d1;
		d1 = d2;
		d2 = t;
	}
	BG_SetDice(&s->roll, d1, d2);
	DiceRolled(s);
}

/* The computer's whole move, shown by BgMain from animatingState. */
static void ComputerPlays(BgState *s, int delayType)
{
	Cand none;
	if (s->gameState == GSTATE_TURN_IN_PROGRESS) {
		GenMoves(s);
		PlayCand(s, &cands[delayType == DELAY_AUTO_FINISH ? BestCand() : PickCand(s)], delayType);
	} else {
		memset(&none, 0, sizeof(none));
		none.m.player = s->whoseTurn;
		PlayCand(s, &none, delayType);
	}
	if (s->gameState == GSTATE_ALL_MOVES_MADE)
		EndTurn(s);
}

static void OfferDouble(BgState *s)
{
	int p = s->whoseTurn, take;
	float nd, dt, dp;
	Record(s, REC_DOUBLE, p, 2 * CubeValue(s));
	s->cubeAction = 0;
	if (IsHuman(s, 1 - p)) {
		s->cubeState = CUBE_OFFERED;
		s->gameState = GSTATE_DOUBLED;
		callbackInfo.callbackMask |= CB_ASK_DOUBLE;
		Sound(SOUND_DOUBLE);
		return;
	}
	CubeDecision(s, p, &nd, &dt, &dp);
	take = dt + Noise(s) <= dp;
	callbackInfo.animatedDblCubeResponse = take ? 1 : 2;
	callbackInfo.callbackMask |= CB_DOUBLE_RESPONSE;
	Record(s, take ? REC_TAKE : REC_DROP, 1 - p, 0);
	if (take)
		s->doublingCube = (p == 0 ? 2 : -2) * CubeValue(s);
	else
		GameOver(s, p, 1, END_DROP);
}

/* The cube tutor on a person's cube action (0 double, 1 take, 2 drop): 1 when it warns. */
static int CubeTutor(BgState *s, int action)
{
	float nd, dt, dp, err;
	int verdict;
	if (!s->settings.cubeTutor)
		return 0;
	CubeDecision(s, s->whoseTurn, &nd, &dt, &dp);
	if (action == 0) {
		err = nd - (dt < dp ? dt : dp);
		verdict = dt > dp && nd > dp ? CUBEACT_TOO_GOOD : CUBEACT_NO_DOUBLE;
	} else {
		err = action == 1 ? dt - dp : dp - dt;
		verdict = action == 1 ? CUBEACT_BAD_TAKE : CUBEACT_BAD_DROP;
	}
	if (err <= (s->settings.cubeTutor == 1 ? 0.1f : 0.02f))
		return 0;
	s->cubeAction = verdict;
	callbackInfo.callbackMask |= CB_CUBE_TUTOR;
	return 1;
}

static void Double(BgState *s, int tutor)
{
	if (s->gameState != GSTATE_START_OF_TURN || s->firstMoveStatus == FIRSTMOVE_OPENING ||
	    !IsHuman(s, s->whoseTurn) || !CubeAvailable(s, s->whoseTurn) || (tutor && CubeTutor(s, 0)))
		return;
	OfferDouble(s);
}

/* The side not on roll answers the double offered. */
static void Answer(BgState *s, int take, int tutor)
{
	int p = s->whoseTurn;
	if (tutor && CubeTutor(s, take ? 1 : 2))
		return;
	s->cubeAction = 0;
	s->cubeState = CUBE_SIDE;
	Record(s, take ? REC_TAKE : REC_DROP, 1 - p, 0);
	if (!take) {
		GameOver(s, p, 1, END_DROP);
		return;
	}
	s->doublingCube = (p == 0 ? 2 : -2) * CubeValue(s);
	s->gameState = GSTATE_START_OF_TURN;
}

static void Resign(BgState *s, int level)
{
	if (s->firstMoveStatus == FIRSTMOVE_OPENING && s->gameState == GSTATE_START_OF_TURN)
		return;
	s->resignAction = level;
	s->gameState = GSTATE_RESIGNING;
	callbackInfo.callbackMask |= CB_ASK_RESIGN;
}

static void AcceptResign(BgState *s)
{
	int loser = s->whoseTurn;
	if (s->gameState != GSTATE_RESIGNING)
		return;
	Record(s, REC_RESIGN, loser, s->resignAction);
	GameOver(s, 1 - loser, s->resignAction, END_RESIGN);
}

/* The computer, on roll, offers to resign a lost race (not again after a decline, unless it
 * has to offer more); returns 1 when it offers. */
static int ComputerResigns(BgState *s)
{
	Evaluation e;
	int level;
	if (!s->settings.allowResign || Contact(&s->displayedBoard))
		return 0;
	ChancesOnRoll(s, s->whoseTurn, &e);
	if (1 - e.chances.v[0] > 0.005f)
		return 0;
	level = e.chances.v[1] < 0.005f ? 1 : e.chances.v[2] < 0.005f ? 2 : 3;
	if (s->resignAction < 0 && level <= -s->resignAction)
		return 0;
	Resign(s, level);
	return 1;
}

static void ComputerMove(BgState *s)
{
	float nd, dt, dp;
	if (!IsComputersTurn(s))
		return;
	if (s->gameState == GSTATE_START_OF_TURN) {
		if (ComputerResigns(s))
			return;
		if (CubeAvailable(s, s->whoseTurn)) {
			CubeDecision(s, s->whoseTurn, &nd, &dt, &dp);
			if (ShouldDouble(nd + Noise(s), dt, dp)) {
				OfferDouble(s);
				return;
			}
		}
		Roll(s);
	}
	if (s->gameState == GSTATE_TURN_IN_PROGRESS || s->gameState == GSTATE_ALL_MOVES_MADE)
		ComputerPlays(s, DELAY_CHECKER_SPEED);
}

static int Bit(int e)
{
	return e == OFF1 ? 1 << 27 : 1 << (e - 1);
}

/* The single moves (die indexes in path) that take the checker on `from` to `target`, each step
 * legal; with target -1, collects every reachable target in *mask instead. Returns the path's length. */
static int Reach(const BgState *s, const Board *b, int used, int from, int target, int *mask, int *path)
{
	int i, j, to, hit, k, p = s->whoseTurn;
	Board c;
	for (i = 0; i < s->roll.numDice; i++) {
		for (j = 0; j < i; j++)
			if (!(used & (1 << j)) && s->roll.dice[j] == s->roll.dice[i])
				break;
		if (j < i || (to = LegalStep(s, b, used, from, i, &hit)) < 0)
			continue;
		path[0] = i;
		if (to == target)
			return 1;
		if (mask)
			*mask |= Bit(to);
		if (to == OffOf(p))
			continue;
		c = *b;
		Apply(&c, p, from, to, hit);
		if ((k = Reach(s, &c, used | (1 << i), to, target, mask, path + 1)))
			return k + 1;
	}
	return 0;
}

/* A tap on board entry e during the move: the target of the checker picked, or a checker to pick
 * (with One-Tap Moves, to move by the die in use, else another unused die). */
static void Tap(BgState *s, int e)
{
	int path[4], k, i, hit, start = s->highlightedStart, mask = 0;
	if (start >= 0 && e != start && (k = Reach(s, &s->displayedBoard, s->dimmedDice, start, e, NULL, path))) {
		ClearHighlight(s);
		for (i = 0; i < k && s->gameState == GSTATE_TURN_IN_PROGRESS; i++) {
			int to = Step(&s->displayedBoard, s->whoseTurn, start, s->roll.dice[path[i]], &hit);
			MoveChecker(s, start, path[i], 0);
			start = to;
		}
		return;
	}
	ClearHighlight(s);
	if (e == start || e < BAR0 || e > BAR1 || !Count(&s->displayedBoard, s->whoseTurn, e))
		return;
	if (s->settings.oneTapMoves) {
		for (i = 0; i < s->roll.numDice; i++)
			if (LegalStep(s, &s->displayedBoard, s->dimmedDice, e, i, &hit) >= 0) {
				MoveChecker(s, e, i, 0);
				return;
			}
		return;
	}
	Reach(s, &s->displayedBoard, s->dimmedDice, e, -1, &mask, path);
	if (mask) {
		s->highlightedStart = e;
		s->highlightedPoints = mask;
	}
}

static void EndHumanTurn(BgState *s, int tutor)
{
	static const float threshold[4] = { 0, 0.16f, 0.08f, 0.04f };
	int t = s->settings.moveTutor;
	if (tutor && t > 0 && !s->hintUsedThisTurn && s->numPossibleMoves > 1 &&
	    MoveError(s) > threshold[t]) {
		callbackInfo.callbackMask |= CB_MOVE_TUTOR;
		return;
	}
	EndTurn(s);
}

static void Hint(BgState *s)
{
	UndoMoves(s);
	GenMoves(s);
	s->hintUsedThisTurn = 1;
	PlayCand(s, &cands[BestCand()], DELAY_CHECKER_SPEED);
}

static void NextGame(BgState *s)
{
	BgMatchState *m = &s->match;
	if (m->matchLength > 0 && (m->xPoints >= m->matchLength || m->oPoints >= m->matchLength))
		BG_ResetMatch(s);
	else
		BG_ResetState(s);
}

/* Flags and evaluations from the state, and the computer's turn for BgMain. */
static void Update(BgState *s)
{
	int human = IsHuman(s, s->whoseTurn);
	int moving = s->gameState == GSTATE_TURN_IN_PROGRESS || s->gameState == GSTATE_ALL_MOVES_MADE;
	s->undoEnabled = human && moving && s->currentMove.numMoves > 0;
	s->hintEnabled = human && moving && s->numPossibleMoves > 0;
	if (s->gameState != GSTATE_TURN_IN_PROGRESS)
		ClearHighlight(s);
	EvaluateState(s);
	if (IsComputersTurn(s))
		callbackInfo.callbackMask |= CB_COMPUTER_TURN;
	callbackInfo.callbackMask |= CB_REDRAW;
}

static void DoEvent(BgState *s, int ev)
{
	int human = IsHuman(s, s->whoseTurn), moving, t;
	moving = s->gameState == GSTATE_TURN_IN_PROGRESS || s->gameState == GSTATE_ALL_MOVES_MADE;
	if (ev == EVT_COMPUTER_MOVE) {
		ComputerMove(s);
	} else if (ev == EVT_DOUBLE) {
		Double(s, 1);
	} else if (ev >= EVT_RESIGN_SINGLE && ev <= EVT_RESIGN_BACKGAMMON) {
		if (human && (moving || s->gameState == GSTATE_START_OF_TURN))
			Resign(s, ev - EVT_RESIGN_SINGLE + 1);
	} else switch (s->gameState) {
	case GSTATE_START_OF_TURN:
		if (ev == EVT_BAR && (human || s->firstMoveStatus == FIRSTMOVE_OPENING))
			Roll(s);
		else if (ev == EVT_TUTOR_KEEP && s->cubeAction)
			OfferDouble(s);
		else if (ev == EVT_TUTOR_UNDO)
			s->cubeAction = 0;
		break;
	case GSTATE_ROLLING_DICE:
		if (ev == EVT_DICE_SET && s->roll.dice[0] >= 1 && s->roll.dice[0] <= 6 &&
		    s->roll.dice[1] >= 1 && s->roll.dice[1] <= 6)
			DiceRolled(s);
		break;
	case GSTATE_TURN_IN_PROGRESS:
	case GSTATE_ALL_MOVES_MADE:
		if (!human)
			break;
		if (ev == EVT_UNDO || ev == EVT_TUTOR_UNDO) {
			UndoMoves(s);
		} else if (ev == EVT_HINT && s->numPossibleMoves > 0) {
			Hint(s);
		} else if (s->gameState == GSTATE_ALL_MOVES_MADE) {
			if (ev == EVT_BAR || ev == EVT_TUTOR_KEEP)
				EndHumanTurn(s, ev == EVT_BAR);
		} else if (ev >= 0 && ev < BOARD_SIZE) {
			Tap(s, ev);
		} else if (ev == EVT_BAR && s->roll.numDice == 2 && !s->dimmedDice) {
			t = s->roll.dice[0];           /* One-Tap Moves: the other die is used first */
			s->roll.dice[0] = s->roll.dice[1];
			s->roll.dice[1] = t;
		}
		break;
	case GSTATE_DOUBLED:
		if (ev == EVT_TAKE || ev == EVT_DROP) {
			Answer(s, ev == EVT_TAKE, 1);
		} else if (ev == EVT_TUTOR_KEEP && s->cubeAction) {
			Answer(s, s->cubeAction == CUBEACT_BAD_TAKE, 0);
		} else if (ev == EVT_TUTOR_UNDO) {
			s->cubeAction = 0;
			callbackInfo.callbackMask |= CB_ASK_DOUBLE;
		}
		break;
	case GSTATE_RESIGNING:
		if (ev == EVT_ACCEPT_RESIGN) {
			AcceptResign(s);
		} else if (ev == EVT_DECLINE_RESIGN) {
			s->resignAction = human ? 0 : -s->resignAction;
			s->gameState = !s->roll.numDice ? GSTATE_START_OF_TURN :
				s->currentMove.numMoves < TurnMaxLen(s) ? GSTATE_TURN_IN_PROGRESS : GSTATE_ALL_MOVES_MADE;
		}
		break;
	case GSTATE_END_OF_GAME:
		if (ev >= 0 && ev < EVT_UNDO)
			NextGame(s);
		break;
	}
	Update(s);
}

/* Auto finish: one turn of the race for the side on roll, best moves, no cube; 1 while it goes on. */
static int AutoPlayUntilSafe(BgState *s)
{
	int d1, d2;
	if (!s->autoFinishOn || Contact(&s->displayedBoard) || s->settings.manualDice ||
	    (s->gameState == GSTATE_START_OF_TURN && s->firstMoveStatus == FIRSTMOVE_OPENING) ||
	    (s->gameState != GSTATE_START_OF_TURN && s->gameState != GSTATE_TURN_IN_PROGRESS &&
	     s->gameState != GSTATE_ALL_MOVES_MADE)) {
		s->autoFinishOn = 0;
		Update(s);
		return 0;
	}
	if (s->gameState == GSTATE_START_OF_TURN) {
		RNG_NextRoll(&d1, &d2);
		BG_SetDice(&s->roll, d1, d2);
		DiceRolled(s);
	} else if (s->gameState == GSTATE_TURN_IN_PROGRESS) {
		UndoMoves(s);
	}
	if (s->gameState == GSTATE_ALL_MOVES_MADE && s->currentMove.numMoves)
		EndTurn(s);
	else
		ComputerPlays(s, DELAY_AUTO_FINISH);
	Update(s);
	return s->autoFinishOn && s->gameState != GSTATE_END_OF_GAME;
}

/* Dims, on s, the die that single move `which` of animatingMove uses. */
static int DimDice(BgState *s, int which)
{
	if (which >= 0 && which < MAX_SINGLE_MOVES)
		s->dimmedDice |= 1 << DieIndex(s, animDice[which]);
	return s->dimmedDice;
}

/* Applies a move of either side (its player field) to a board. */
static void ApplyMoveEitherSide(Board *b, const BgMove *m)
{
	int i, p = m->player, to;
	for (i = 0; i < m->numMoves; i++) {
		to = m->moves[i].to;
		Apply(b, p, m->moves[i].from, to, to != OFF0 && to != OFF1 && Count(b, 1 - p, to) == 1);
	}
}

/* ---- JNI ---- */

void JNIFN(BG_1DoEvent)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jint eventID)
{
	DoEvent(STATE(statePtr), eventID);
}

/* The resignation offered (resignAction) is accepted: dialog 5's OK, or dialog 3's Accept. */
void JNIFN(BG_1DoConfirmedResign)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	AcceptResign(STATE(statePtr));
	Update(STATE(statePtr));
}

/* The double, after Confirm Doubles asked. */
void JNIFN(BG_1DoConfirmedDouble)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	Double(STATE(statePtr), 1);
	Update(STATE(statePtr));
}

jint JNIFN(BG_1IsComputersTurn)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return IsComputersTurn(STATE(statePtr));
}

jint JNIFN(BG_1DoublingCubeValue)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return CubeValue(STATE(statePtr));
}

jint JNIFN(BG_1DimDice)(JNIEnv *env, jclass cls, jlong statePtr, jobject state, jint which)
{
	return DimDice(STATE(statePtr), which);
}

jint JNIFN(BG_1AutoPlayUntilSafe)(JNIEnv *env, jclass cls, jlong statePtr, jobject state)
{
	return AutoPlayUntilSafe(STATE(statePtr));
}

void JNIFN(BG_1ApplyMoveEitherSide)(JNIEnv *env, jclass cls, jlong boardPtr, jlong movePtr, jobject move)
{
	ApplyMoveEitherSide((Board *)(intptr_t)boardPtr, (const BgMove *)(intptr_t)movePtr);
}

/* BgMain has written callbackInfo.matchToSave: frees it and clears the request. */
void JNIFN(BG_1ClearMatchToSave)(JNIEnv *env, jclass cls)
{
	SavedMatch_Free(callbackInfo.matchToSave);
	callbackInfo.matchToSave = NULL;
	callbackInfo.callbackMask &= ~CB_SAVE_MATCH;
}
