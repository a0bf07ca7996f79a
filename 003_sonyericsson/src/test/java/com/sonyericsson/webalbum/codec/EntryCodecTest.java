package com.sonyericsson.webalbum.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Comment;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.ImageResource;
import com.sonyericsson.webalbum.model.Resource;

import org.junit.BeforeClass;
import org.junit.Test;

/** The entry codecs as both MIDlets register them: entries to action attributes and back. */
public class EntryCodecTest {

    @BeforeClass
    public static void registerCodecs() {
        ResourceCodec.registerCodec(ImageResource.class, new ImageResourceCodec());
        ResourceCodec.registerCodec(Resource.class, new ResourceCodec());
        EntryCodec.registerCodec(Album.class, new AlbumCodec());
        EntryCodec.registerCodec(Content.class, new ContentCodec());
        EntryCodec.registerCodec(Comment.class, new CommentCodec());
    }

    /** Encodes an entry and decodes it again from the message arguments. */
    private static Object roundTrip(Object entry, String[][] expected) {
        Attributes attributes = EntryCodec.encodeEntry((com.sonyericsson.webalbum.model.Entry) entry);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], expected[i][1], attributes.get(expected[i][0]));
        }
        return EntryCodec.decodeEntry(new Attributes(attributes.getArgs()));
    }

    @Test
    public void albumWithCoverImage() {
        Album album = new Album();
        album.setId("5");
        album.setTitle("Trip & friends");
        album.setDescription("a=b; c");
        album.setAccess("public");
        album.setTimestamp(1234L);
        album.addResource(new ImageResource("cover-image", "http://h/a/s72/c.jpg?x=1&y=2", "image/jpeg", 72, 54));
        Album back = (Album) roundTrip(album, new String[][] {
            {"item:type", "album"},
            {"album:id", "5"},
            {"album:title", "Trip%20%26%20friends"},
            {"resource:cover-image",
             "http%3A%2F%2Fh%2Fa%2Fs72%2Fc.jpg%3Fx%3D1%26y%3D2&type=image%2Fjpeg&width=72&height=54"}});
        assertEquals("5", back.getId());
        assertEquals("Trip & friends", back.getTitle());
        assertEquals("a=b; c", back.getDescription());
        assertEquals("public", back.getAccess());
        assertEquals(1234L, back.getTimestamp());
    }

    @Test
    public void contentWithResourcesAndAlbum() {
        Content content = new Content();
        content.setId("5-7");
        content.setAlbumId("5");
        content.setTitle("Sunset");
        content.setDescription("red & gold");
        content.setMedium("image");
        content.addResource(new Resource("content", "http://h/v.3gp", "video/3gpp"));
        content.addResource(new ImageResource("thumbnail", "http://h/t.jpg", "image/jpeg", 72, 48));
        Content back = (Content) roundTrip(content, new String[][] {
            {"item:type", "content"},
            {"album:id", "5"},
            {"resource:content", "http%3A%2F%2Fh%2Fv.3gp&type=video%2F3gpp"},
            {"resource:thumbnail", "http%3A%2F%2Fh%2Ft.jpg&type=image%2Fjpeg&width=72&height=48"}});
        assertEquals("5-7", back.getId());
        assertEquals("5", back.getAlbumId());
        assertEquals("Sunset", back.getTitle());
        assertEquals("red & gold", back.getDescription());
        assertEquals("image", back.getMedium());
        assertNull(back.getText());
    }

    @Test
    public void commentOfAContent() {
        Comment comment = new Comment();
        comment.setId("5-7-9");
        comment.setContentId("5-7");
        comment.setText("Nice; really = nice");
        comment.setAuthorName("Anna Berg");
        comment.setAuthorNickName("anna");
        Comment back = (Comment) roundTrip(comment, new String[][] {
            {"item:type", "comment"},
            {"comment:id", "5-7-9"},
            {"content:id", "5-7"}});
        assertEquals("5-7-9", back.getId());
        assertEquals("5-7", back.getContentId());
        assertEquals("Nice; really = nice", back.getText());
        assertEquals("Anna Berg", back.getAuthorName());
        assertEquals("anna", back.getAuthorNickName());
    }

    @Test
    public void unknownItemTypeDecodesToNothing() {
        assertNull(EntryCodec.decodeEntry(new Attributes(new String[] {"item:type=credentials"})));
        assertNull(EntryCodec.decodeEntry(new Attributes(new String[0])));
        assertTrue(EntryCodec.decodeEntry(new Attributes(new String[] {"item:type=album"})) instanceof Album);
    }
}
