// Stand-in for the MyID3 library's MusicMetadata (org.cmc.music): the editable artist, title and
// comment of an MP3's ID3 tag.
package org.cmc.music.metadata;

public class MusicMetadata {
    protected String artist;
    protected String songTitle;
    protected String comment;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
