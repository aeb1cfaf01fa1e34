/*
 * Rewrites a 16-bit mono PCM WAV file with a fresh 44-byte header and a tail of zero bytes lasting
 * a given number of seconds. padWavWithSilence copies the audio after the source header and calls
 * writeWavHeader, which writes the RIFF, fmt and data layout in little-endian order with the data
 * size enlarged by the silence.
 */
package com.tallevel.voicechanger.ads;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter {
    public static short channels = 1;
    public static short bitsPerSample = 16; //16 bits
    public static int fmtChunkSize = 16; //16 bytes
    public static int HEADER_SIZE = 44;

    public static void padWavWithSilence(String wavPath, int sampleRate, String destinationPath, int timeInSilenceSecs){
        FileInputStream finput = null;
        DataOutputStream foutput = null;

        // Example: at 44100 Hz, 16 bits and one channel, byteRate = 16*44100*1/8 = 88200 bytes per
        // second.
        int byteRate = bitsPerSample * sampleRate * channels / 8;

        try{
            finput = new FileInputStream(wavPath);
            foutput = new DataOutputStream(new FileOutputStream(destinationPath, false));

            //Write wav header
            WavWriter.writeWavHeader(foutput, WavWriter.channels, sampleRate, WavWriter.fmtChunkSize, WavWriter.bitsPerSample, ((int)(finput.getChannel().size() - WavWriter.HEADER_SIZE) + (timeInSilenceSecs * byteRate)));

            //Write file contents
            byte[] tmpBuf = new byte[4096];
            int readBytes;

            // Assumes the source header is exactly HEADER_SIZE bytes; the data size passed to the
            // new header was computed as file size minus 44 on the same assumption.
            finput.skip(WavWriter.HEADER_SIZE); //Skip old header
            while ((readBytes = finput.read(tmpBuf))!=-1){
                foutput.write(tmpBuf, 0, readBytes);
            }

            //Write extra silence
            if (timeInSilenceSecs > 0){
                // One second of zero samples per write: at 88200 bytes per second, 2 seconds adds
                // 176400 bytes, matching the size already put in the header.
                tmpBuf = new byte[byteRate];

                //Write zeros
                for (int i=0 ; i<tmpBuf.length ; i++){
                    tmpBuf[i] = 0;
                }

                for (int i=0 ; i< timeInSilenceSecs ; i++){
                    foutput.write(tmpBuf);
                }
            }

            finput.close();
            foutput.flush();
            foutput.close();
        }catch(IOException ex){
            // I/O errors are printed and not rethrown, so the destination may be left partly
            // written.
            ex.printStackTrace();
        }finally{
            if (finput!=null) {
                try {
                    finput.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }

            if (foutput!=null) {
                try {
                    foutput.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Write wav header
     */
    public static void writeWavHeader(DataOutputStream output, short channels, int sampleRate, int chunkSize, short bitsPerSample, int dataChunkSize) throws IOException {

        // DataOutputStream writes big-endian, so each multi-byte field goes through reverseBytes
        // to get the little-endian order WAV needs; the ASCII tags are written as is.
        output.writeBytes("RIFF");

        // Chunk Size (file size less info about Chunk Data and Chunk Size)
        output.writeInt(Integer.reverseBytes(36 + dataChunkSize));

        // Format
        output.writeBytes("WAVE");

        // Subchunk1 ID
        output.writeBytes("fmt ");

        // Subchunk1 Size
        output.writeInt(Integer.reverseBytes(chunkSize));

        // Audio format
        output.writeShort(Short.reverseBytes((short) 1));

        // Num channels
        output.writeShort(Short.reverseBytes(channels));

        // Sample Rate
        output.writeInt(Integer.reverseBytes(sampleRate));

        // ByteRate
        int byteRate = ((sampleRate * bitsPerSample * channels) / 8);
        output.writeInt(Integer.reverseBytes(byteRate));

        // BlockAlign
        short blockAlign = (short) ((channels * bitsPerSample) / 8);
        // Bytes per sample frame: one channel of 16 bits gives 2.
        output.writeShort(Short.reverseBytes(blockAlign));

        // Bits per sample
        output.writeShort(Short.reverseBytes(bitsPerSample));

        // Subchunk2 ID
        output.writeBytes("data");

        // Subchunk2 Size (raw audio length)
        output.writeInt(Integer.reverseBytes(dataChunkSize));
    }

}
