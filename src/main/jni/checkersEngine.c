/*
 * checkersEngine: the native move generator and search engine behind
 * dorvebex.games.turnBasedGames.checkers.CheckersEngine.
 *
 * Board: N x N squares indexed row * N + col. Pieces: -1 empty, 0 man / 1 king of the upper
 * side (moves toward row N-1), 2 man / 3 king of the lower side (moves toward row 0).
 * Side to move: 1 = lower side (2/3), 0 = upper side (0/1).
 * A move is the list of squares the piece stands on: its start, then each landing.
 *
 * Threads: RunEngine runs on the Java engine thread and searches when asked; every other native
 * is called from the UI thread. Shared state is guarded by the engine's mutex; a running search
 * works on its own copy of the position and stops as soon as the engine's generation counter
 * moves on (new board, new request, pause, stop or exit).
 */
#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXN      12                 /* largest board edge accepted from a custom RuleSet */
#define MAXSQ     (MAXN * MAXN)
#define MAXPATH   32                 /* squares in one move: start + landings */
#define MAXMOVES  512                /* moves kept per position */
#define MAXJUMPS  48                 /* (captured piece, landing) pairs from one square */
#define MAXPLY    64
#define EMPTY     (-1)
#define WIN       30000
#define INF       32000
#define TTBITS    17
#define MAXEG     64

enum { CHOICE_FREE, CHOICE_MOST, CHOICE_ITALIAN, CHOICE_SPANISH };
enum { RES_NONE, RES_WIN, RES_DRAW, RES_LOSE, RES_FWIN, RES_FDRAW, RES_FLOSE };
enum { REPETITION = 0x0200 };
enum { WANT_NONE, WANT_REPORT, WANT_PONDER };
enum { TT_EXACT, TT_LOWER, TT_UPPER };

typedef struct { int n, meb, fk, mek, pop, mt, choice; } Rules;
typedef struct { int8_t sq[MAXSQ]; int side; } Pos;
typedef struct {
	uint8_t n;           /* squares in path */
	uint8_t ncap;        /* pieces captured */
	uint8_t nkcap;       /* kings captured */
	uint8_t kingmover;   /* the moving piece was a king */
	uint32_t kmask;      /* bit 31-i set when the i-th captured piece is a king */
	uint8_t path[MAXPATH];
} Move;
typedef struct { int n; Move m[MAXMOVES]; } MoveList;
typedef struct { uint64_t key; int16_t score; uint8_t depth, flag; uint16_t move; } TTEntry;
typedef struct { char fam[16]; int mm, mk, tm, tk; char res; } EgEntry;

/*
 * One per Java CheckersEngine, found by comparing its weak reference with the calling object.
 * An engine is freed by a later CreateNativeEngine once its Java object has been collected
 * (never while RunEngine runs), so Exits leaves it usable.
 */
typedef struct Engine {
	jweak self;                      /* the Java CheckersEngine, weak so it can be collected */
	Rules r;
	int level;
	pthread_mutex_t mu;
	pthread_cond_t cv;
	atomic_uint gen;                 /* bumped on every change that makes a search stale */
	int want, paused, exiting, running, smode;
	Pos cur;                         /* current position */
	Pos *hist;                       /* positions of the game, the last one is cur */
	int nhist, caphist;
	Move best;
	int have_best, done;             /* best move for cur; the requested search finished */
	EgEntry eg[MAXEG];
	int neg;
	/* used by the engine thread only */
	TTEntry *tt;
	MoveList *ml;
	unsigned sgen;
	long nodes;
	int abort, rootbest;
} Engine;

/* english, italian, international, brazilian, pool, spanish, portuguese, russian */
static const Rules VARIANTS[8] = {
	/* n  meb fk mek pop mt choice */
	{  8, 0, 0, 1, 0, 1, CHOICE_FREE },
	{  8, 0, 0, 0, 0, 1, CHOICE_ITALIAN },
	{ 10, 1, 1, 1, 0, 1, CHOICE_MOST },
	{  8, 1, 1, 1, 0, 1, CHOICE_MOST },
	{  8, 1, 1, 1, 0, 1, CHOICE_FREE },
	{  8, 0, 1, 1, 0, 1, CHOICE_SPANISH },
	{  8, 0, 1, 1, 0, 1, CHOICE_SPANISH },
	{  8, 1, 1, 1, 1, 1, CHOICE_FREE },
};

static const int DR[4] = { -1, -1, 1, 1 }, DC[4] = { -1, 1, -1, 1 };

#define ON(y, x) ((unsigned)(y) < (unsigned)n && (unsigned)(x) < (unsigned)n)

static inline int side_of(int pc) { return pc >= 2; }
static inline int is_king(int pc) { return pc & 1; }
static inline int promo_row(const Rules *r, int pc) { return pc >= 2 ? 0 : r->n - 1; }

/* ------------------------------------------------------------------------------------------ */
/* Move generation                                                                            */
/* ------------------------------------------------------------------------------------------ */

typedef struct { int v, land; } Jump;
typedef struct {
	const Rules *r;
	Pos *p;                          /* the moving piece is lifted off its start square */
	MoveList *ml;
	Move cur;                        /* the capture sequence being built */
	uint8_t taken[MAXSQ];            /* captured so far: still on the board, not jumpable */
} Gen;

/* The single captures open to piece pc standing on sq: one entry per landing square. */
static int find_jumps(const Gen *g, int sq, int pc, Jump *out)
{
	const Rules *r = g->r;
	const int8_t *b = g->p->sq;
	int n = r->n, nj = 0, king = is_king(pc), fly = king && r->fk, fwd = pc >= 2 ? -1 : 1;

	for (int d = 0; d < 4; d++) {
		if (!king && !r->meb && DR[d] != fwd)
			continue;
		int y = sq / n + DR[d], x = sq % n + DC[d];
		while (fly && ON(y, x) && b[y * n + x] == EMPTY) {
			y += DR[d];
			x += DC[d];
		}
		if (!ON(y, x))
			continue;
		int v = y * n + x, vp = b[v];
		if (vp == EMPTY || g->taken[v] || side_of(vp) == side_of(pc))
			continue;
		if (!king && is_king(vp) && !r->mek)
			continue;
		for (y += DR[d], x += DC[d]; ON(y, x) && b[y * n + x] == EMPTY; y += DR[d], x += DC[d]) {
			out[nj++] = (Jump){ v, y * n + x };
			if (!fly)
				break;
		}
	}
	return nj;
}

/* The piece after landing on sq in the middle of a capture (promotion in passing). */
static int passed(const Rules *r, int pc, int sq)
{
	return (!is_king(pc) && r->pop && sq / r->n == promo_row(r, pc)) ? pc | 1 : pc;
}

static void emit(Gen *g)
{
	if (g->ml->n < MAXMOVES)
		g->ml->m[g->ml->n++] = g->cur;
}

/*
 * Extends g->cur with every capture from sq. A sequence goes on while it can: after taking a
 * piece, landings from which the capture continues are preferred to those where it would stop.
 * Without mandatory capture every landing also ends a legal move (the prefixes).
 */
static void cap_dfs(Gen *g, int sq, int pc)
{
	Jump j[MAXJUMPS], tmp[MAXJUMPS];
	uint8_t cont[MAXJUMPS];
	Move *c = &g->cur;
	int nj = find_jumps(g, sq, pc, j);

	for (int i = 0; i < nj; i++) {
		g->taken[j[i].v] = 1;
		cont[i] = find_jumps(g, j[i].land, passed(g->r, pc, j[i].land), tmp) > 0;
		g->taken[j[i].v] = 0;
	}
	for (int i = 0; i < nj; i++) {
		int any = 0, vk = is_king(g->p->sq[j[i].v]);
		uint32_t kmask = c->kmask;
		for (int k = 0; k < nj; k++)
			if (j[k].v == j[i].v)
				any |= cont[k];
		if (c->n >= MAXPATH)
			return;
		c->path[c->n++] = (uint8_t)j[i].land;
		if (vk) {
			c->nkcap++;
			c->kmask |= 1u << (31 - (c->ncap < 31 ? c->ncap : 31));
		}
		c->ncap++;
		g->taken[j[i].v] = 1;

		if (!g->r->mt)
			emit(g);
		if (cont[i])
			cap_dfs(g, j[i].land, passed(g->r, pc, j[i].land));
		else if (g->r->mt && !any)
			emit(g);

		g->taken[j[i].v] = 0;
		c->ncap--;
		c->nkcap -= vk;
		c->kmask = kmask;
		c->n--;
	}
}

/* Rank of a capture under the variant's choice rule; only the highest ranked ones stay. */
static uint64_t choice_key(const Rules *r, const Move *m)
{
	switch (r->choice) {
	case CHOICE_MOST:
		return m->ncap;
	case CHOICE_SPANISH:
		return (uint64_t)m->ncap << 8 | m->nkcap;
	case CHOICE_ITALIAN:   /* most pieces, with a king, most kings, the king met first */
		return (uint64_t)m->ncap << 48 | (uint64_t)m->kingmover << 40 | (uint64_t)m->nkcap << 32 | m->kmask;
	default:
		return 0;
	}
}

static void filter_choice(const Rules *r, MoveList *ml)
{
	uint64_t top = 0;
	int k = 0;
	if (r->choice == CHOICE_FREE)
		return;
	for (int i = 0; i < ml->n; i++) {
		uint64_t key = choice_key(r, &ml->m[i]);
		if (key > top)
			top = key;
	}
	for (int i = 0; i < ml->n; i++)
		if (choice_key(r, &ml->m[i]) == top)
			ml->m[k++] = ml->m[i];
	ml->n = k;
}

/* All legal moves of the side to move; captures come first. p is restored on return. */
static void gen_moves(const Rules *r, Pos *p, MoveList *ml)
{
	int n = r->n;
	Gen g;
	g.r = r;
	g.p = p;
	g.ml = ml;
	memset(g.taken, 0, sizeof g.taken);
	ml->n = 0;

	for (int s = 0; s < n * n; s++) {
		int pc = p->sq[s];
		if (pc == EMPTY || side_of(pc) != p->side)
			continue;
		memset(&g.cur, 0, sizeof g.cur);
		g.cur.n = 1;
		g.cur.path[0] = (uint8_t)s;
		g.cur.kingmover = (uint8_t)is_king(pc);
		p->sq[s] = EMPTY;
		cap_dfs(&g, s, pc);
		p->sq[s] = (int8_t)pc;
	}
	if (ml->n && r->mt) {
		filter_choice(r, ml);
		return;
	}
	for (int s = 0; s < n * n; s++) {
		int pc = p->sq[s];
		if (pc == EMPTY || side_of(pc) != p->side)
			continue;
		int king = is_king(pc), fwd = pc >= 2 ? -1 : 1;
		for (int d = 0; d < 4; d++) {
			if (!king && DR[d] != fwd)
				continue;
			for (int y = s / n + DR[d], x = s % n + DC[d]; ON(y, x) && p->sq[y * n + x] == EMPTY;
			     y += DR[d], x += DC[d]) {
				if (ml->n < MAXMOVES) {
					Move *m = &ml->m[ml->n++];
					memset(m, 0, sizeof *m);
					m->n = 2;
					m->kingmover = (uint8_t)king;
					m->path[0] = (uint8_t)s;
					m->path[1] = (uint8_t)(y * n + x);
				}
				if (!(king && r->fk))
					break;
			}
		}
	}
}

/* Plays m: empties every square between consecutive landings, promotes, passes the turn. */
static void make_move(const Rules *r, Pos *p, const Move *m)
{
	int n = r->n, pc = p->sq[m->path[0]], last = m->path[m->n - 1];
	p->sq[m->path[0]] = EMPTY;
	for (int i = 1; i < m->n; i++) {
		int a = m->path[i - 1], b = m->path[i];
		int step = (b / n > a / n ? n : -n) + (b % n > a % n ? 1 : -1);
		for (int s = a + step; s != b; s += step)
			p->sq[s] = EMPTY;
		pc = passed(r, pc, b);
	}
	if (!is_king(pc) && last / n == promo_row(r, pc))
		pc |= 1;
	p->sq[last] = (int8_t)pc;
	p->side ^= 1;
}

/* ------------------------------------------------------------------------------------------ */
/* Evaluation and search                                                                      */
/* ------------------------------------------------------------------------------------------ */

static uint64_t ZOB[MAXSQ][4], ZSIDE;
static pthread_once_t zob_once = PTHREAD_ONCE_INIT;

static uint64_t splitmix(uint64_t *x)
{
	uint64_t z = (*x += 0x9E3779B97F4A7C15ull);
	z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ull;
	z = (z ^ (z >> 27)) * 0x94D049BB133111EBull;
	return z ^ (z >> 31);
}

static void init_zobrist(void)
{
	uint64_t seed = 20240601;
	for (int s = 0; s < MAXSQ; s++)
		for (int k = 0; k < 4; k++)
			ZOB[s][k] = splitmix(&seed);
	ZSIDE = splitmix(&seed);
}

static uint64_t hash_pos(const Rules *r, const Pos *p)
{
	uint64_t h = p->side ? ZSIDE : 0;
	for (int s = 0; s < r->n * r->n; s++)
		if (p->sq[s] != EMPTY)
			h ^= ZOB[s][p->sq[s]];
	return h;
}

/* Material (kings worth more), advancement of men, kings kept off the edges; for the side to move. */
static int evaluate(const Rules *r, const Pos *p)
{
	int n = r->n, sc[2] = { 0, 0 }, king = r->fk ? 320 : 250;
	for (int s = 0; s < n * n; s++) {
		int pc = p->sq[s];
		if (pc == EMPTY)
			continue;
		int y = s / n, x = s % n;
		if (is_king(pc)) {
			int ey = y < n - 1 - y ? y : n - 1 - y, ex = x < n - 1 - x ? x : n - 1 - x;
			sc[side_of(pc)] += king + 3 * (ey < ex ? ey : ex);
		} else
			sc[side_of(pc)] += 100 + 4 * (pc >= 2 ? n - 1 - y : y);
	}
	return sc[p->side] - sc[!p->side];
}

static int to_tt(int s, int ply) { return s > WIN - 1000 ? s + ply : s < -WIN + 1000 ? s - ply : s; }
static int from_tt(int s, int ply) { return s > WIN - 1000 ? s - ply : s < -WIN + 1000 ? s + ply : s; }

/*
 * Negamax alpha-beta. At depth <= 0 only captures are searched: forced ones all, optional ones
 * after the side stands pat. A position with a single legal move costs no depth.
 */
static int alphabeta(Engine *e, const Pos *p, int depth, int alpha, int beta, int ply)
{
	if ((++e->nodes & 1023) == 0 && atomic_load(&e->gen) != e->sgen)
		e->abort = 1;
	if (e->abort)
		return 0;

	const Rules *r = &e->r;
	MoveList *ml = &e->ml[ply];
	Pos q = *p;
	gen_moves(r, &q, ml);
	if (ml->n == 0)
		return -WIN + ply;
	if (ply >= MAXPLY - 1)
		return evaluate(r, p);

	int quiet = depth <= 0, best = -INF, bi = -1, alpha0 = alpha, ttmove = -1;
	uint64_t key = 0;
	TTEntry *t = NULL;
	if (quiet) {
		if (!(r->mt && ml->m[0].ncap)) {
			best = evaluate(r, p);
			if (best >= beta)
				return best;
			if (best > alpha)
				alpha = best;
		}
	} else {
		key = hash_pos(r, p);
		t = &e->tt[key & ((1u << TTBITS) - 1)];
		if (t->key == key) {
			int s = from_tt(t->score, ply);
			ttmove = t->move < ml->n ? t->move : -1;
			if (ply > 0 && t->depth >= depth &&
			    (t->flag == TT_EXACT || (t->flag == TT_LOWER && s >= beta) || (t->flag == TT_UPPER && s <= alpha)))
				return s;
		}
	}

	int child = depth - 1 + (!quiet && ml->n == 1);
	for (int k = -1; k < ml->n; k++) {
		int i = k < 0 ? ttmove : k;      /* the table's move first */
		if (i < 0 || (k >= 0 && k == ttmove) || (quiet && !ml->m[i].ncap))
			continue;
		Pos c = *p;
		make_move(r, &c, &ml->m[i]);
		int s = -alphabeta(e, &c, child, -beta, -alpha, ply + 1);
		if (e->abort)
			return 0;
		if (s > best) {
			best = s;
			bi = i;
			if (ply == 0)
				e->rootbest = i;
		}
		if (s > alpha)
			alpha = s;
		if (alpha >= beta)
			break;
	}
	if (t && bi >= 0) {
		t->key = key;
		t->score = (int16_t)to_tt(best, ply);
		t->depth = (uint8_t)(depth > 255 ? 255 : depth);
		t->flag = best <= alpha0 ? TT_UPPER : best >= beta ? TT_LOWER : TT_EXACT;
		t->move = (uint16_t)bi;
	}
	return best;
}

static int depth_for_level(int level)
{
	return level >= 100 ? MAXPLY - 4 : 2 + level / 10;
}

static void publish(Engine *e, unsigned g, const Move *m, int done)
{
	pthread_mutex_lock(&e->mu);
	if (atomic_load(&e->gen) == g) {
		if (m) {
			e->best = *m;
			e->have_best = 1;
		}
		if (done)
			e->done = 1;
	}
	pthread_mutex_unlock(&e->mu);
}

/* Iterative deepening on root; a REPORT search publishes its best move after each depth. */
static void run_search(Engine *e, const Pos *root, int mode, unsigned g, int maxd)
{
	MoveList *rl = &e->ml[0];
	Pos q = *root;
	Move best;
	int have = 0;

	memset(&best, 0, sizeof best);
	e->sgen = g;
	e->abort = 0;
	e->nodes = 0;
	gen_moves(&e->r, &q, rl);
	if (rl->n == 1) {
		best = rl->m[0];
		have = 1;
	} else if (rl->n > 1) {
		for (int d = 1; d <= maxd; d++) {
			e->rootbest = -1;
			int s = alphabeta(e, root, d, -INF, INF, 0);
			if (e->abort || e->rootbest < 0)
				break;
			best = e->ml[0].m[e->rootbest];
			have = 1;
			if (mode == WANT_REPORT)
				publish(e, g, &best, 0);
			if (s > WIN - MAXPLY || s < -WIN + MAXPLY)
				break;                       /* proven result */
		}
	}
	if (mode == WANT_REPORT && !e->abort)
		publish(e, g, have ? &best : NULL, 1);
}

/* ------------------------------------------------------------------------------------------ */
/* Endgame table: "<family> <my men> <my kings> <their men> <their kings> <W|D|L>"            */
/* ------------------------------------------------------------------------------------------ */

static void load_egdb(Engine *e, JNIEnv *env, jstring dir)
{
	char path[1024], line[256];
	const char *d;
	FILE *f;

	e->neg = 0;
	if (!dir || !(d = (*env)->GetStringUTFChars(env, dir, NULL)))
		return;
	snprintf(path, sizeof path, "%s/egdb.txt", d);
	(*env)->ReleaseStringUTFChars(env, dir, d);
	if (!(f = fopen(path, "r")))
		return;
	while (e->neg < MAXEG && fgets(line, sizeof line, f)) {
		EgEntry *x = &e->eg[e->neg];
		char *hash = strchr(line, '#');
		if (hash)
			*hash = 0;
		if (sscanf(line, "%15s %d %d %d %d %c", x->fam, &x->mm, &x->mk, &x->tm, &x->tk, &x->res) == 6 &&
		    strchr("WDL", x->res))
			e->neg++;
	}
	fclose(f);
}

/* Forecast for the side to move from the table, or RES_NONE. */
static int egdb_probe(const Engine *e, const Pos *p)
{
	int cnt[2][2] = { { 0, 0 }, { 0, 0 } }, me = p->side, res = RES_NONE;
	char fam[16];

	for (int s = 0; s < e->r.n * e->r.n; s++)
		if (p->sq[s] != EMPTY)
			cnt[side_of(p->sq[s])][is_king(p->sq[s])]++;
	snprintf(fam, sizeof fam, "%s%d", e->r.fk ? "flying" : "short", e->r.n);
	for (int i = 0; i < e->neg && !res; i++) {
		const EgEntry *x = &e->eg[i];
		if (!strcmp(x->fam, fam) && x->mm == cnt[me][0] && x->mk == cnt[me][1] &&
		    x->tm == cnt[!me][0] && x->tk == cnt[!me][1])
			res = x->res == 'W' ? RES_FWIN : x->res == 'D' ? RES_FDRAW : RES_FLOSE;
	}
	if (res) {                               /* not while a capture is pending */
		MoveList *ml = malloc(sizeof *ml);
		Pos q = *p;
		if (!ml)
			return RES_NONE;
		gen_moves(&e->r, &q, ml);
		for (int i = 0; i < ml->n; i++)
			if (ml->m[i].ncap)
				res = RES_NONE;
		free(ml);
	}
	return res;
}

/* ------------------------------------------------------------------------------------------ */
/* Instances                                                                                  */
/* ------------------------------------------------------------------------------------------ */

static pthread_mutex_t tab_mu = PTHREAD_MUTEX_INITIALIZER;
static Engine **tab;
static int ntab;

static Engine *lookup(JNIEnv *env, jobject self)
{
	Engine *e = NULL;
	pthread_mutex_lock(&tab_mu);
	for (int i = 0; i < ntab && !e; i++)
		if (tab[i] && (*env)->IsSameObject(env, tab[i]->self, self))
			e = tab[i];
	pthread_mutex_unlock(&tab_mu);
	return e;
}

/* Frees the engines whose Java object was collected (tab_mu held). */
static void sweep(JNIEnv *env)
{
	for (int i = 0; i < ntab; i++) {
		Engine *e = tab[i];
		if (!e || !(*env)->IsSameObject(env, e->self, NULL))
			continue;
		pthread_mutex_lock(&e->mu);
		int running = e->running;
		pthread_mutex_unlock(&e->mu);
		if (running)
			continue;
		(*env)->DeleteWeakGlobalRef(env, e->self);
		pthread_mutex_destroy(&e->mu);
		pthread_cond_destroy(&e->cv);
		free(e->hist);
		free(e->tt);
		free(e);
		tab[i] = NULL;
	}
}

static int bool_getter(JNIEnv *env, jobject o, const char *name, int def)
{
	jclass c = (*env)->GetObjectClass(env, o);
	jmethodID m = (*env)->GetMethodID(env, c, name, "()Z");
	int v = def;
	if (m) {
		v = (*env)->CallBooleanMethod(env, o, m) ? 1 : 0;
		if ((*env)->ExceptionCheck(env))
			v = def;
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, c);
	return v;
}

static Rules read_rules(JNIEnv *env, int variant, jobject rs)
{
	Rules r = { 8, 0, 0, 1, 0, 1, CHOICE_FREE };   /* the RuleSet defaults */
	if (variant >= 0 && variant < 8)
		return VARIANTS[variant];
	if (!rs)
		return r;
	r.meb = bool_getter(env, rs, "ManEatBackwards", r.meb);
	r.fk = bool_getter(env, rs, "FlyingKings", r.fk);
	r.mek = bool_getter(env, rs, "ManEatKing", r.mek);
	r.pop = bool_getter(env, rs, "PromoteOnPass", r.pop);
	r.mt = bool_getter(env, rs, "MandatoryTake", r.mt);
	jclass c = (*env)->GetObjectClass(env, rs);
	jmethodID m = (*env)->GetMethodID(env, c, "NCasesForEdge", "()B");
	if (m) {
		int n = (*env)->CallByteMethod(env, rs, m);
		if (!(*env)->ExceptionCheck(env) && n >= 4 && n <= MAXN && n % 2 == 0)
			r.n = n;
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, c);
	return r;
}

static int read_board(JNIEnv *env, const Rules *r, jobject b, Pos *p)
{
	int n = r->n, ok = 0;
	jclass c;
	jmethodID gp, gs;

	if (!b)
		return 0;
	c = (*env)->GetObjectClass(env, b);
	gp = (*env)->GetMethodID(env, c, "GetPiece", "(II)B");
	gs = (*env)->GetMethodID(env, c, "GetPlayerToMove", "()B");
	if (gp && gs) {
		memset(p, 0, sizeof *p);
		memset(p->sq, EMPTY, sizeof p->sq);
		ok = 1;
		for (int y = 0; y < n && ok; y++)
			for (int x = 0; x < n && ok; x++) {
				int v = (*env)->CallByteMethod(env, b, gp, y, x);
				ok = !(*env)->ExceptionCheck(env);
				p->sq[y * n + x] = (int8_t)(v >= 0 && v <= 3 ? v : EMPTY);
			}
		p->side = ok && (*env)->CallByteMethod(env, b, gs) == 0 ? 0 : 1;
		ok = ok && !(*env)->ExceptionCheck(env);
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, c);
	return ok;
}

static void push_hist(Engine *e, const Pos *p)
{
	if (e->nhist == e->caphist) {
		int cap = e->caphist ? 2 * e->caphist : 64;
		Pos *h = realloc(e->hist, cap * sizeof *h);
		if (!h)
			return;
		e->hist = h;
		e->caphist = cap;
	}
	e->hist[e->nhist++] = *p;
}

/* The position changed: stop the search and forget its result (mutex held). */
static void board_changed(Engine *e)
{
	atomic_fetch_add(&e->gen, 1);
	e->want = WANT_NONE;
	e->have_best = 0;
	e->done = 0;
}

/* Writes m as its length byte and its (col, row) pairs; returns the bytes written. */
static int put_move(jbyte *b, const Rules *r, const Move *m)
{
	b[0] = (jbyte)(1 + 2 * m->n);
	for (int i = 0; i < m->n; i++) {
		b[1 + 2 * i] = (jbyte)(m->path[i] % r->n);
		b[2 + 2 * i] = (jbyte)(m->path[i] / r->n);
	}
	return 1 + 2 * m->n;
}

static jbyteArray move_bytes(JNIEnv *env, const Rules *r, const Move *m)
{
	jbyte b[1 + 2 * MAXPATH];
	int len = put_move(b, r, m);
	jbyteArray a;
	if ((a = (*env)->NewByteArray(env, len)))
		(*env)->SetByteArrayRegion(env, a, 0, len, b);
	return a;
}

/* ------------------------------------------------------------------------------------------ */
/* JNI                                                                                        */
/* ------------------------------------------------------------------------------------------ */

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_dorvebex_games_turnBasedGames_checkers_CheckersEngine_##name
/* Declares e, this Java object's engine; returns ret when CreateNativeEngine never ran. */
#define ENGINE_OR(ret) Engine *e = lookup(env, self); if (!e) return ret

JNIFN(void, CreateNativeEngine)(JNIEnv *env, jobject self, jint variant, jobject rules, jstring dir)
{
	Engine *e;
	pthread_once(&zob_once, init_zobrist);
	pthread_mutex_lock(&tab_mu);
	sweep(env);
	e = NULL;
	for (int i = 0; i < ntab && !e; i++)
		if (tab[i] && (*env)->IsSameObject(env, tab[i]->self, self))
			e = tab[i];
	if (!e && (e = calloc(1, sizeof *e))) {
		int slot = 0;
		while (slot < ntab && tab[slot])
			slot++;
		if (slot == ntab) {
			Engine **t = realloc(tab, (ntab + 8) * sizeof *t);
			if (!t) {
				free(e);
				pthread_mutex_unlock(&tab_mu);
				return;
			}
			memset(t + ntab, 0, 8 * sizeof *t);
			tab = t;
			ntab += 8;
		}
		e->tt = calloc((size_t)1 << TTBITS, sizeof *e->tt);
		pthread_mutex_init(&e->mu, NULL);
		pthread_cond_init(&e->cv, NULL);
		atomic_init(&e->gen, 0);
		e->self = (*env)->NewWeakGlobalRef(env, self);
		tab[slot] = e;
	}
	pthread_mutex_unlock(&tab_mu);
	if (!e)
		return;
	Rules r = read_rules(env, variant, rules);
	pthread_mutex_lock(&e->mu);
	e->r = r;
	memset(&e->cur, 0, sizeof e->cur);
	memset(e->cur.sq, EMPTY, sizeof e->cur.sq);
	e->cur.side = 1;
	e->nhist = 0;
	board_changed(e);
	load_egdb(e, env, dir);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, SetLevel)(JNIEnv *env, jobject self, jint level)
{
	ENGINE_OR();
	pthread_mutex_lock(&e->mu);
	e->level = level < 0 ? 0 : level > 100 ? 100 : level;
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, RunEngine)(JNIEnv *env, jobject self)
{
	ENGINE_OR();
	MoveList *ml = malloc(MAXPLY * sizeof *ml);
	if (!ml || !e->tt) {
		free(ml);
		return;
	}
	pthread_mutex_lock(&e->mu);
	e->running = 1;
	e->ml = ml;
	while (!e->exiting) {
		if (e->want != WANT_NONE && !e->paused) {
			Pos p = e->cur;
			unsigned g = atomic_load(&e->gen);
			int mode = e->smode = e->want, maxd = depth_for_level(e->level);
			e->want = WANT_NONE;
			pthread_mutex_unlock(&e->mu);
			run_search(e, &p, mode, g, maxd);
			pthread_mutex_lock(&e->mu);
			e->smode = WANT_NONE;
			continue;
		}
		pthread_cond_wait(&e->cv, &e->mu);
	}
	e->running = 0;
	e->ml = NULL;
	pthread_mutex_unlock(&e->mu);
	free(ml);
}

JNIFN(void, Exits)(JNIEnv *env, jobject self)
{
	ENGINE_OR();
	pthread_mutex_lock(&e->mu);
	e->exiting = 1;
	e->want = WANT_NONE;
	atomic_fetch_add(&e->gen, 1);
	pthread_cond_broadcast(&e->cv);
	pthread_mutex_unlock(&e->mu);
}

/* Makes the Java board the current position and adds it to the history, emptied first on reset. */
static void take_board(JNIEnv *env, jobject self, jobject board, int reset)
{
	ENGINE_OR();
	Pos p;
	if (!read_board(env, &e->r, board, &p))
		return;
	pthread_mutex_lock(&e->mu);
	e->cur = p;
	if (reset)
		e->nhist = 0;
	push_hist(e, &p);
	board_changed(e);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, SetInitialBoard)(JNIEnv *env, jobject self, jobject board)
{
	take_board(env, self, board, 1);
}

JNIFN(void, SetBoardAfterMoveDone)(JNIEnv *env, jobject self, jobject board)
{
	take_board(env, self, board, 0);
}

JNIFN(void, SetBoardAfterMoveUndone)(JNIEnv *env, jobject self, jobject board)
{
	ENGINE_OR();
	Pos p;
	if (!read_board(env, &e->r, board, &p))
		return;
	pthread_mutex_lock(&e->mu);
	if (e->nhist > 1)
		e->nhist--;
	if (e->nhist)
		e->hist[e->nhist - 1] = p;
	else
		push_hist(e, &p);
	e->cur = p;
	board_changed(e);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, ChangePlayerToMove)(JNIEnv *env, jobject self)
{
	ENGINE_OR();
	pthread_mutex_lock(&e->mu);
	e->cur.side ^= 1;
	if (e->nhist)
		e->hist[e->nhist - 1] = e->cur;
	board_changed(e);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, SetComputing)(JNIEnv *env, jobject self, jboolean computing, jboolean thinkingIdea)
{
	ENGINE_OR();
	pthread_mutex_lock(&e->mu);
	atomic_fetch_add(&e->gen, 1);
	e->done = 0;
	if (!computing)
		e->want = WANT_NONE;
	else if (thinkingIdea)
		e->want = WANT_PONDER;       /* think on the opponent's time, report nothing */
	else {
		e->want = WANT_REPORT;
		e->have_best = 0;
	}
	pthread_cond_broadcast(&e->cv);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(void, SetPause)(JNIEnv *env, jobject self, jboolean pause, jboolean immediately)
{
	ENGINE_OR();
	(void)immediately;                   /* a pause always stops the search at once */
	pthread_mutex_lock(&e->mu);
	if (pause) {
		if (e->smode != WANT_NONE)       /* run the interrupted search again on resume */
			e->want = e->smode;
		e->paused = 1;
		e->done = 0;
		atomic_fetch_add(&e->gen, 1);
	} else
		e->paused = 0;
	pthread_cond_broadcast(&e->cv);
	pthread_mutex_unlock(&e->mu);
}

JNIFN(jbyteArray, InternalComputeMoveList)(JNIEnv *env, jobject self)
{
	ENGINE_OR(NULL);
	MoveList *ml = malloc(sizeof *ml);
	jbyteArray a = NULL;
	Pos p;
	if (!ml)
		return NULL;
	pthread_mutex_lock(&e->mu);
	p = e->cur;
	pthread_mutex_unlock(&e->mu);
	gen_moves(&e->r, &p, ml);
	if (ml->n) {
		int total = 2;
		for (int i = 0; i < ml->n; i++)
			total += 1 + 2 * ml->m[i].n;
		jbyte *b = malloc(total);
		if (b) {
			int o = 2;
			b[0] = (jbyte)(total & 0xff);
			b[1] = (jbyte)(total >> 8);
			for (int i = 0; i < ml->n; i++)
				o += put_move(b + o, &e->r, &ml->m[i]);
			if ((a = (*env)->NewByteArray(env, total)))
				(*env)->SetByteArrayRegion(env, a, 0, total, b);
			free(b);
		}
	}
	free(ml);
	return a;
}

JNIFN(jbyteArray, InternalGetMove)(JNIEnv *env, jobject self)
{
	ENGINE_OR(NULL);
	Move m;
	Pos p;
	int have;
	pthread_mutex_lock(&e->mu);
	have = e->have_best;
	m = e->best;
	p = e->cur;
	pthread_mutex_unlock(&e->mu);
	if (!have) {                         /* no search result: the first legal move */
		MoveList *ml = malloc(sizeof *ml);
		if (!ml)
			return NULL;
		gen_moves(&e->r, &p, ml);
		have = ml->n > 0;
		if (have)
			m = ml->m[0];
		free(ml);
	}
	return have ? move_bytes(env, &e->r, &m) : NULL;
}

JNIFN(jbyteArray, InternalGetBestMoveIfPresent)(JNIEnv *env, jobject self)
{
	ENGINE_OR(NULL);
	Move m;
	int have;
	pthread_mutex_lock(&e->mu);
	have = e->done && e->have_best;
	m = e->best;
	pthread_mutex_unlock(&e->mu);
	return have ? move_bytes(env, &e->r, &m) : NULL;
}

JNIFN(jint, InternalCheckWinDrawLose)(JNIEnv *env, jobject self, jboolean hasMoves)
{
	ENGINE_OR(RES_NONE);
	int reps = 0;
	Pos p;
	if (!hasMoves)
		return RES_LOSE;
	pthread_mutex_lock(&e->mu);
	p = e->cur;
	for (int i = 0; i < e->nhist; i++)
		reps += !memcmp(&e->hist[i], &p, sizeof p);
	pthread_mutex_unlock(&e->mu);
	if (reps >= 3)
		return REPETITION | RES_DRAW;
	return egdb_probe(e, &p);
}
