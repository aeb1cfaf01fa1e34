/* Stands in for the FMOD audio engine (API in fmod.h): WAV decoding, MP3 frame-header
 * scanning, one channel played in real time ("speaker", nothing is heard) or rendered one
 * DSP buffer per fm_channel_is_playing call into a 16-bit mono WAV file. */
#include "fmod.h"
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define BUF 1024
#define MAX_DSP 8

struct fm_sound { float *data; long frames; int rate; };

typedef struct { int type, len, pos, rate; float a, b, ph, z; float *buf; } fm_dsp;

struct fm_channel {
    fm_system *sys; fm_sound *snd; double pos, last; float freq, vol; int playing, paused; fm_dsp lp;
};

struct fm_system {
    int rate, file_rate, ndsp; long bytes; char *path; FILE *out; fm_channel ch; fm_dsp dsp[MAX_DSP];
};

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long u32(const unsigned char *p) { return u16(p) | (unsigned long)u16(p + 2) << 16; }
static void le(unsigned char *p, unsigned long v, int n) { while (n--) { *p++ = v & 255; v >>= 8; } }

static unsigned char *read_file(const char *path, long *n) {
    FILE *f = fopen(path, "rb");
    unsigned char *b = NULL;
    if (!f) return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*n = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0
            && (b = malloc(*n)) && fread(b, 1, *n, f) != (size_t)*n) {
        free(b);
        b = NULL;
    }
    fclose(f);
    return b;
}

fm_sound *fm_sound_load(const char *path) {
    long n, i = 12, data = -1, size = 0, k;
    int fmt = 0, chans = 0, rate = 0, bits = 0;
    unsigned char *b = read_file(path, &n);
    fm_sound *s = NULL;
    if (!b) return NULL;
    if (n >= 12 && !memcmp(b, "RIFF", 4) && !memcmp(b + 8, "WAVE", 4)) {
        while (i + 8 <= n) {
            unsigned long len = u32(b + i + 4);
            if (!memcmp(b + i, "fmt ", 4) && len >= 16 && i + 24 <= n) {
                fmt = u16(b + i + 8);
                chans = u16(b + i + 10);
                rate = u32(b + i + 12);
                bits = u16(b + i + 22);
                if (fmt == 0xFFFE && len >= 40 && i + 34 <= n) fmt = u16(b + i + 32);
            } else if (!memcmp(b + i, "data", 4)) {
                data = i + 8;
                size = len > (unsigned long)(n - data) ? n - data : (long)len;
                break;
            }
            i += 8 + (long)((len + 1) & ~1UL);
        }
    }
    if (fmt == 1 && bits == 16 && (chans == 1 || chans == 2) && rate > 0 && data >= 0
            && (s = calloc(1, sizeof *s))) {
        s->rate = rate;
        s->frames = size / (2 * chans);
        if (!(s->data = malloc((s->frames + 1) * sizeof(float)))) { free(s); s = NULL; }
        for (k = 0; s && k < s->frames; k++) {
            const unsigned char *p = b + data + k * 2 * chans;
            s->data[k] = (chans == 1 ? (short)u16(p) : ((short)u16(p) + (short)u16(p + 2)) / 2.0f) / 32768.0f;
        }
    }
    free(b);
    return s;
}

/* MPEG audio frame header at b[i]: its length in bytes (0 if none), rate and samples. */
static long mp3_frame(const unsigned char *b, long n, long i, int *rate, int *spf) {
    static const short kbps[5][15] = {
        {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    static const int rates[3] = {44100, 48000, 32000};
    /* version 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5; layer 3 = I, 2 = II, 1 = III */
    int v, l, bi, si, pad, br;
    if (i + 4 > n || b[i] != 255 || (b[i + 1] & 0xE0) != 0xE0) return 0;
    v = b[i + 1] >> 3 & 3;
    l = b[i + 1] >> 1 & 3;
    bi = b[i + 2] >> 4;
    si = b[i + 2] >> 2 & 3;
    pad = b[i + 2] >> 1 & 1;
    if (v == 1 || l == 0 || bi == 0 || bi == 15 || si == 3) return 0;
    *rate = rates[si] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
    *spf = l == 3 ? 384 : (l == 2 || v == 3) ? 1152 : 576;
    br = kbps[v == 3 ? 3 - l : l == 3 ? 3 : 4][bi] * 1000;
    return l == 3 ? (12L * br / *rate + pad) * 4 : *spf / 8L * br / *rate + pad;
}

fm_sound *fm_sound_stream(const char *path) {
    long n, i = 0, samples = 0, len;
    int rate = 0, r, r2, spf, side, mono;
    unsigned char *b = read_file(path, &n);
    fm_sound *s;
    if (!b) return NULL;
    if (n >= 10 && !memcmp(b, "ID3", 3))
        i = 10 + ((b[6] & 127L) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127)) + (b[5] & 16 ? 10 : 0);
    while (i + 4 <= n) {
        /* a frame counts if its rate matches; the first one also needs a matching next frame */
        if (!(len = mp3_frame(b, n, i, &r, &spf)) || (rate && r != rate)
                || (!rate && i + len < n && (!mp3_frame(b, n, i + len, &r2, &side) || r2 != r))) {
            i++;
            continue;
        }
        mono = (b[i + 3] >> 6) == 3;
        side = 4 + ((b[i + 1] & 24) == 24 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        /* a Xing/Info frame at the start carries no audio */
        if (!(rate == 0 && (b[i + 1] & 6) == 2 && i + side + 4 <= n
                && (!memcmp(b + i + side, "Xing", 4) || !memcmp(b + i + side, "Info", 4))))
            samples += spf;
        rate = r;
        i += len;
    }
    free(b);
    if (!rate || !(s = calloc(1, sizeof *s))) return NULL;
    s->rate = rate;
    s->frames = samples;
    return s;
}

void fm_sound_release(fm_sound *snd) {
    if (snd) free(snd->data);
    free(snd);
}

float fm_sound_rate(const fm_sound *snd) { return snd->rate; }
int fm_sound_length_ms(const fm_sound *snd) { return (int)(snd->frames * 1000LL / snd->rate); }

fm_system *fm_system_create(int rate) {
    fm_system *s = calloc(1, sizeof *s);
    if (s) s->rate = rate > 0 ? rate : 44100;
    return s;
}

int fm_system_buffer_size(const fm_system *s) { return BUF; }
int fm_system_num_buffers(const fm_system *s) { return 4; }

static void wav_header(fm_system *s) {
    unsigned char h[44];
    memcpy(h, "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0", 24);
    le(h + 4, 36 + s->bytes, 4);
    le(h + 24, s->file_rate, 4);
    le(h + 28, s->file_rate * 2L, 4);
    le(h + 32, 2, 2);
    le(h + 34, 16, 2);
    memcpy(h + 36, "data", 4);
    le(h + 40, s->bytes, 4);
    fseek(s->out, 0, SEEK_SET);
    fwrite(h, 1, 44, s->out);
}

static void wav_finish(fm_system *s) {
    if (!s->out) return;
    wav_header(s);
    fclose(s->out);
    s->out = NULL;
}

void fm_system_set_file_output(fm_system *s, const char *path, int rate) {
    wav_finish(s);
    free(s->path);
    s->path = path ? strdup(path) : NULL;
    s->file_rate = rate > 0 ? rate : s->rate;
    s->ch.last = now();
}

void fm_dsp_clear(fm_system *s) {
    while (s->ndsp) free(s->dsp[--s->ndsp].buf);
}

void fm_system_release(fm_system *s) {
    if (!s) return;
    wav_finish(s);
    free(s->path);
    fm_dsp_clear(s);
    free(s);
}

int fm_dsp_add(fm_system *s, int type, float a, float b) {
    fm_dsp *d;
    if (s->ndsp == MAX_DSP) return -1;
    d = &s->dsp[s->ndsp];
    memset(d, 0, sizeof *d);
    d->type = type;
    d->a = a;
    d->b = b;
    return s->ndsp++;
}

void fm_dsp_set(fm_system *s, int index, float a, float b) {
    fm_dsp *d;
    if (index < 0 || index >= s->ndsp) return;
    d = &s->dsp[index];
    d->a = a;
    d->b = b;
}

/* One sample through a DSP. Echo: feedback delay line. Pitch: two taps on a 50 ms delay
 * line whose delay slides by (1 - factor) per sample, crossfaded with triangular gains. */
static float dsp_run(fm_dsp *d, float x, int rate) {
    float y = 0;
    int k;
    if (d->type == FM_DSP_LOWPASS) return d->z += (1 - expf(-6.2831853f * d->a / rate)) * (x - d->z);
    if (d->type == FM_DSP_PITCH && d->a == 1) return x;
    if (!d->buf || d->rate != rate) {
        free(d->buf);
        d->rate = rate;
        d->pos = 0;
        d->ph = 0;
        d->len = d->type == FM_DSP_ECHO ? (int)(d->a * rate / 1000) : rate / 20 + 2;
        if (d->len < 1) d->len = 1;
        if (!(d->buf = calloc(d->len, sizeof(float)))) return x;
    }
    if (d->type == FM_DSP_ECHO) {
        y = d->buf[d->pos] = x + d->b * d->buf[d->pos];
    } else {
        int w = d->len - 2;
        d->buf[d->pos] = x;
        d->ph = fmodf(d->ph + 1 - d->a + w, w);
        for (k = 0; k < 2; k++) {
            float dl = fmodf(d->ph + k * w / 2.0f, w), r = d->pos - dl, f;
            int i0;
            if (r < 0) r += d->len;
            i0 = (int)r;
            f = r - i0;
            y += (1 - fabsf(2 * dl / w - 1)) * (d->buf[i0] * (1 - f) + d->buf[(i0 + 1) % d->len] * f);
        }
    }
    d->pos = (d->pos + 1) % d->len;
    return y;
}

fm_channel *fm_play(fm_system *s, fm_sound *snd, int paused) {
    fm_channel *c = &s->ch;
    if (!snd) return NULL;
    wav_finish(s);
    memset(c, 0, sizeof *c);
    c->sys = s;
    c->snd = snd;
    c->freq = snd->rate;
    c->vol = 1;
    c->playing = 1;
    c->paused = paused;
    c->last = now();
    return c;
}

void fm_channel_stop(fm_system *s) {
    if (s) s->ch.playing = 0;
}

/* Speaker output: the source advances with wall-clock time times the frequency. */
static void advance(fm_channel *c) {
    double t = now();
    if (c->playing && !c->paused && !c->sys->path) c->pos += (t - c->last) * c->freq;
    c->last = t;
    if (c->pos < 0 || c->pos >= c->snd->frames) c->playing = 0;
}

void fm_channel_set_paused(fm_channel *c, int paused) {
    if (!c) return;
    advance(c);
    c->paused = paused;
}

void fm_channel_set_frequency(fm_channel *c, float hz) {
    if (!c) return;
    advance(c);
    c->freq = hz;
}

void fm_channel_set_volume(fm_channel *c, float volume) {
    if (c) c->vol = volume;
}

void fm_channel_set_lowpass(fm_channel *c, float hz) {
    if (!c) return;
    memset(&c->lp, 0, sizeof c->lp);
    c->lp.type = hz > 0 ? FM_DSP_LOWPASS : 0;
    c->lp.a = hz;
}

int fm_channel_is_playing(fm_channel *c) {
    fm_system *s;
    unsigned char out[BUF * 2];
    int k, i;
    if (!c || !c->playing) return 0;
    s = c->sys;
    if (!s->path || c->paused) {
        advance(c);
        return c->playing;
    }
    if (!s->out) {
        if (!(s->out = fopen(s->path, "wb"))) return c->playing = 0;
        s->bytes = 0;
        wav_header(s);
    }
    for (k = 0; k < BUF && c->pos >= 0 && c->pos < c->snd->frames; k++) {
        long j = (long)c->pos;
        float f = (float)(c->pos - j), x = 0;
        if (c->snd->data) x = c->snd->data[j] * (1 - f) + c->snd->data[j + 1 < c->snd->frames ? j + 1 : j] * f;
        c->pos += (double)c->freq / s->file_rate;
        for (i = 0; i < s->ndsp; i++) x = dsp_run(&s->dsp[i], x, s->file_rate);
        if (c->lp.type) x = dsp_run(&c->lp, x, s->file_rate);
        x = x * c->vol * 32767;
        le(out + 2 * k, (unsigned short)(short)(x > 32767 ? 32767 : x < -32768 ? -32768 : lrintf(x)), 2);
    }
    fwrite(out, 2, k, s->out);
    s->bytes += 2L * k;
    if (c->pos < 0 || c->pos >= c->snd->frames) {
        wav_finish(s);
        c->playing = 0;
    }
    c->last = now();
    return c->playing;
}
