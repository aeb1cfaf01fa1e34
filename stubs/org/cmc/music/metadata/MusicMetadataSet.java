// Stand-in for the MyID3 library's MusicMetadataSet (org.cmc.music): what MyID3.read found in a
// file's tag.
package org.cmc.music.metadata;

public class MusicMetadataSet {
    protected final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    /** The tag's metadata, to be edited and handed to MyID3.update. */
    public MusicMetadata getSimplified() {
        return simplified;
    }
}
