// Stand-in for the MyID3 library (org.cmc.music.myid3.MyID3): reads and updates an MP3's ID3v2
// tag, handing on to mp3agic.
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;

public class MyID3 {

    /** Reads the file's artist, title and comment (all null when it has no ID3v2 tag). */
    public MusicMetadataSet read(File file) throws Exception {
        ID3v2 tag = tag(new Mp3File(file));
        MusicMetadata metadata = new MusicMetadata();
        metadata.setArtist(tag.getArtist());
        metadata.setSongTitle(tag.getTitle());
        metadata.setComment(tag.getComment());
        return new MusicMetadataSet(metadata);
    }

    /** Writes the values into the file's ID3v2 tag: saved to a temp file beside it, which then replaces it. */
    public void update(File file, MusicMetadataSet set, MusicMetadata values) throws Exception {
        Mp3File mp3 = new Mp3File(file);
        ID3v2 tag = tag(mp3);
        tag.setArtist(values.getArtist());
        tag.setTitle(values.getSongTitle());
        tag.setComment(values.getComment());
        mp3.setId3v2Tag(tag);
        File temp = new File(file.getPath() + ".tmp");
        mp3.save(temp.getPath());
        if (!file.delete() || !temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Cannot replace " + file);
        }
    }

    private static ID3v2 tag(Mp3File mp3) {
        return mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
    }
}
