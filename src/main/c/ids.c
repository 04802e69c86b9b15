/*
 * GNU Backgammon position and match IDs, and the text of a move.
 */
#include <string.h>
#include <stdlib.h>
#include "bgnj.h"

static const char base64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Base64 of n bytes (no padding), as gnubg writes its keys; returns the characters written. */
static int Base64(const unsigned char *key, int n, char *out)
{
	int i, bits = 0, len = 0;
	for (i = 0; i < n * 8; i += 6, bits = 0) {
		int b, j;
		for (j = 0; j < 6; j++) {
			b = i + j;
			bits <<= 1;
			if (b < n * 8 && (key[b / 8] & (0x80 >> (b % 8)))) bits |= 1;
		}
		out[len++] = base64[bits];
	}
	return len;
}

/* Sets nBits bits of value at bit position pos, least significant bit first. */
static void SetBits(unsigned char *key, int pos, int nBits, unsigned value)
{
	int i;
	for (i = 0; i < nBits; i++, pos++)
		if (value & (1u << i)) key[pos / 8] |= 1 << (pos % 8);
}

/*
 * gnubg's board: an[side][n - 1] = the side's checkers on its own n-point, an[side][24] its bar.
 * Player 0's n-point is entry 26 - n (positive checkers), player 1's is entry n + 1 (negative).
 */
static void ToGnuBoard(const Board *b, int an[2][25])
{
	int n;
	for (n = 1; n <= 24; n++) {
		an[0][n - 1] = b->v[26 - n] > 0 ? b->v[26 - n] : 0;
		an[1][n - 1] = b->v[n + 1] < 0 ? -b->v[n + 1] : 0;
	}
	an[0][24] = abs(b->v[BAR0]);
	an[1][24] = abs(b->v[BAR1]);
}

/* The 10-byte position key: the side not on roll first, then the side on roll (gnubg's PositionKey). */
static void PositionKey(const Board *b, int onRoll, unsigned char key[10])
{
	int an[2][25], i, j, bit = 0, side;
	ToGnuBoard(b, an);
	memset(key, 0, 10);
	for (i = 0; i < 2; i++) {
		side = i == 0 ? 1 - onRoll : onRoll;
		for (j = 0; j < 25; j++) {
			SetBits(key, bit, an[side][j], 0xffff);
			bit += an[side][j] + 1;
		}
	}
}

static void MatchKey(const BgState *s, int onRoll, unsigned char key[9])
{
	int cube = abs(s->doublingCube), logCube = 0, owner, state, turn = onRoll, resign = 0;
	int d1 = 0, d2 = 0;
	while (cube > 1 && logCube < 15) { cube >>= 1; logCube++; }
	owner = abs(s->doublingCube) <= 1 ? 3 : s->doublingCube > 0 ? 1 : 0;
	state = s->gameState != GSTATE_END_OF_GAME ? 1 :
		s->gameEndReason & END_RESIGN ? 3 : s->gameEndReason & END_DROP ? 4 : 2;
	if (s->gameState == GSTATE_DOUBLED || s->gameState == GSTATE_RESIGNING) turn = 1 - onRoll;
	if (s->gameState == GSTATE_RESIGNING) resign = s->resignAction & 3;
	if ((s->gameState == GSTATE_TURN_IN_PROGRESS || s->gameState == GSTATE_ALL_MOVES_MADE)
			&& s->roll.dice[0] >= 1 && s->roll.dice[0] <= 6) {
		d1 = s->roll.dice[0];
		d2 = s->roll.dice[1];
	}
	memset(key, 0, 9);
	SetBits(key, 0, 4, logCube);
	SetBits(key, 4, 2, owner);
	SetBits(key, 6, 1, onRoll);
	SetBits(key, 7, 1, s->match.crawford != 0);
	SetBits(key, 8, 3, state);
	SetBits(key, 11, 1, turn);
	SetBits(key, 12, 1, s->gameState == GSTATE_DOUBLED);
	SetBits(key, 13, 2, resign);
	SetBits(key, 15, 3, d1);
	SetBits(key, 18, 3, d2);
	SetBits(key, 21, 15, s->match.matchLength);
	SetBits(key, 36, 15, s->match.xPoints);
	SetBits(key, 51, 15, s->match.oPoints);
}

/* "position ID:match ID", 27 characters and a terminating 0. */
static void GetPositionAndMatchID(const BgState *s, char *out)
{
	unsigned char key[10];
	int onRoll = s->whoseTurn == 1;
	PositionKey(&s->displayedBoard, onRoll, key);
	Base64(key, 10, out);
	out[14] = ':';
	MatchKey(s, onRoll, key);
	Base64(key, 9, out + 15);
	out[27] = 0;
}

/* A board entry as a point number of the player's own (25 = bar, 0 = off). */
static int OwnPoint(int entry, int player)
{
	int n = player == 0 ? 26 - entry : entry - 1;
	return n >= 25 ? 25 : n <= 0 ? 0 : n;
}

static int PrintPoint(char *out, int n)
{
	if (n == 25) { strcpy(out, "bar"); return 3; }
	if (n == 0) { strcpy(out, "off"); return 3; }
	if (n >= 10) { out[0] = '0' + n / 10; out[1] = '0' + n % 10; return 2; }
	out[0] = '0' + n;
	return 1;
}

/*
 * The move in the usual notation, e.g. "8/5 6/5", "bar/22*", "6/off", "13/7", "6/4(2)": the single
 * moves from the highest point down, one checker's consecutive moves joined (intermediate points
 * kept only where it hit), equal parts counted.
 */
int BG_FormatMove(const BgMove *m, char *out)
{
	int from[MAX_SINGLE_MOVES], to[MAX_SINGLE_MOVES], hit[MAX_SINGLE_MOVES], used[MAX_SINGLE_MOVES];
	char part[MAX_SINGLE_MOVES][32];
	int count[MAX_SINGLE_MOVES], nParts = 0, n = m->numMoves, i, j, len = 0;
	if (n > MAX_SINGLE_MOVES) n = MAX_SINGLE_MOVES;
	for (i = 0; i < n; i++) {
		from[i] = OwnPoint(m->moves[i].from, m->player);
		to[i] = OwnPoint(m->moves[i].to, m->player);
		hit[i] = m->moves[i].hit != 0;
		used[i] = 0;
	}
	for (i = 1; i < n; i++)         /* highest start first, then highest end */
		for (j = i; j > 0 && (from[j] > from[j - 1] || (from[j] == from[j - 1] && to[j] > to[j - 1])); j--) {
			int t;
			t = from[j]; from[j] = from[j - 1]; from[j - 1] = t;
			t = to[j]; to[j] = to[j - 1]; to[j - 1] = t;
			t = hit[j]; hit[j] = hit[j - 1]; hit[j - 1] = t;
		}
	for (i = 1; i < n; i++)         /* the hit mark on the first move, in this order, to land there */
		for (j = 0; j < i; j++)
			if (hit[i] && to[j] == to[i]) { hit[i] = 0; hit[j] = 1; }
	for (i = 0; i < n; i++) {
		char buf[32];
		int k, cur, p;
		if (used[i]) continue;
		used[i] = 1;
		p = PrintPoint(buf, from[i]);
		cur = i;
		for (;;) {
			int next = -1;
			if (to[cur] > 0)
				for (k = 0; k < n; k++)
					if (!used[k] && from[k] == to[cur]) { next = k; break; }
			if (next < 0 || hit[cur]) {
				buf[p++] = '/';
				p += PrintPoint(buf + p, to[cur]);
				if (hit[cur]) buf[p++] = '*';
			}
			if (next < 0) break;
			used[next] = 1;
			cur = next;
		}
		buf[p] = 0;
		for (k = 0; k < nParts && strcmp(part[k], buf); k++);
		if (k < nParts) count[k]++;
		else { strcpy(part[nParts], buf); count[nParts++] = 1; }
	}
	for (i = 0; i < nParts; i++) {
		if (i) out[len++] = ' ';
		strcpy(out + len, part[i]);
		len += strlen(part[i]);
		if (count[i] > 1) {
			out[len++] = '(';
			out[len++] = '0' + count[i];
			out[len++] = ')';
		}
	}
	out[len] = 0;
	return len;
}

void JNIFN(BG_1GetPositionAndMatchIDFromState)(JNIEnv *env, jclass cls, jbyteArray dst, jlong statePtr, jobject stateObj)
{
	char id[28];
	GetPositionAndMatchID((BgState *)(intptr_t)statePtr, id);
	(*env)->SetByteArrayRegion(env, dst, 0, 28, (const jbyte *)id);
}

jint JNIFN(BG_1PrintMoveToBuffer)(JNIEnv *env, jclass cls, jlong movePtr, jobject moveObj, jbyteArray buf, jint playerColor)
{
	char text[96];
	int len = BG_FormatMove((BgMove *)(intptr_t)movePtr, text);
	(*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *)text);
	return len;
}
