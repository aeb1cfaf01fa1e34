/* Stands in for the FMOD audio engine: a tiny software engine with one system, sounds
 * (16-bit PCM WAV decoded; MP3 streams give only rate and length), one channel and a
 * master DSP chain. Not thread-safe: callers serialize. */
#ifndef FMOD_STANDIN_H
#define FMOD_STANDIN_H

typedef struct fm_system fm_system;
typedef struct fm_sound fm_sound;
typedef struct fm_channel fm_channel;

/* DSP types: PITCH a = factor; ECHO a = delay ms, b = decay; LOWPASS a = cutoff Hz. */
enum { FM_DSP_PITCH = 1, FM_DSP_ECHO, FM_DSP_LOWPASS };

fm_system *fm_system_create(int rate);            /* rate <= 0: 44100 */
void fm_system_release(fm_system *s);
int fm_system_buffer_size(const fm_system *s);    /* frames rendered per update */
int fm_system_num_buffers(const fm_system *s);
void fm_system_set_file_output(fm_system *s, const char *path, int rate); /* NULL: speaker */

fm_sound *fm_sound_load(const char *path);        /* NULL if missing/undecodable */
fm_sound *fm_sound_stream(const char *path);
void fm_sound_release(fm_sound *snd);
float fm_sound_rate(const fm_sound *snd);
int fm_sound_length_ms(const fm_sound *snd);

fm_channel *fm_play(fm_system *s, fm_sound *snd, int paused); /* replaces the channel */
void fm_channel_stop(fm_system *s);
void fm_channel_set_paused(fm_channel *c, int paused);
void fm_channel_set_frequency(fm_channel *c, float hz);
void fm_channel_set_volume(fm_channel *c, float volume);
void fm_channel_set_lowpass(fm_channel *c, float hz); /* 0: off */
int fm_channel_is_playing(fm_channel *c);         /* file output: renders one buffer */

int fm_dsp_add(fm_system *s, int type, float a, float b); /* index, or -1 */
void fm_dsp_set(fm_system *s, int index, float a, float b);
void fm_dsp_clear(fm_system *s);

#endif
