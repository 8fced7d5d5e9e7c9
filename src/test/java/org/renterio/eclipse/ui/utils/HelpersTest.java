/*
 * Exercises four small helpers with JUnit 5: the busy cursor that show and hide put on shells or
 * on one control, a class-keyed map whose lookup falls back through interfaces and superclasses, a
 * recursive file walk that hands a per-level operation down, together with file-extension helpers,
 * and the Assert checks. Each test builds its own widgets or temp files and checks results only
 * through public calls, so the tests share no state. The SWT tests need the default Display on the
 * test thread.
 */
package org.renterio.eclipse.ui.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renterio.eclipse.ui.dialogs.common.Assert;

class HelpersTest {

    @Test
    void busyCursorOnEveryShellAndOnOneControl() {
        Display display = Display.getDefault();
        Shell first = new Shell(display);
        Shell second = new Shell(display);
        Button button = new Button(first, SWT.PUSH);
        try {
            // With no argument, show() is expected to put the system wait cursor on each shell
            // that exists at that moment, here both shells created above.
            BusyCursor.show();
            assertEquals(display.getSystemCursor(SWT.CURSOR_WAIT), first.getCursor());
            assertEquals(display.getSystemCursor(SWT.CURSOR_WAIT), second.getCursor());
            // a shell that show() did not touch keeps its own cursor
            Shell later = new Shell(display);
            later.setCursor(display.getSystemCursor(SWT.CURSOR_HAND));
            // hide() restores only the shells show() changed: first and second go back to null,
            // meaning the default cursor, while later, created after show(), keeps its hand
            // cursor.
            BusyCursor.hide();
            assertNull(first.getCursor());
            assertNull(second.getCursor());
            assertEquals(display.getSystemCursor(SWT.CURSOR_HAND), later.getCursor());
            later.dispose();

            BusyCursor.show(button);
            assertEquals(display.getSystemCursor(SWT.CURSOR_WAIT), button.getCursor());
            // Overwriting the control's "UI.BusyCursor" data with 0 makes hide(button) leave the
            // wait cursor in place, which shows that hide reads that stored value before restoring
            // anything.
            button.setData("UI.BusyCursor", Integer.valueOf(0));
            BusyCursor.hide(button);
            assertEquals(display.getSystemCursor(SWT.CURSOR_WAIT), button.getCursor());
            // A fresh show and hide pair writes the data again, so this time the cursor does go
            // back to null.
            BusyCursor.show(button);
            BusyCursor.hide(button);
            assertNull(button.getCursor());
        } finally {
            // The button is a child of first, so disposing first disposes it too.
            first.dispose();
            second.dispose();
        }
    }

    @Test
    void classKeyedMapLooksAtTheClassThenItsInterfacesThenItsSuperclass() {
        ClassKeyedMap map = new ClassKeyedMap();
        map.put(Base.class, "base");
        map.put(RandomAccess.class, "random access");
        map.put(Object.class, "object");

        // Indexed has no entry of its own, and its interface RandomAccess is tried before its
        // superclass Base, so the interface value wins over "base".
        assertEquals("random access", map.get(Indexed.class));
        // Plain implements nothing, so the lookup climbs straight to Base.
        assertEquals("base", map.get(Plain.class));
        // None of String's interfaces has an entry, so the search reaches its superclass Object.
        assertEquals("object", map.get(String.class));
        // Serializable is an interface, and Java gives an interface a null superclass, so the walk
        // never reaches the Object entry.
        assertNull(map.get(Serializable.class));
        // a remembered miss stays a miss
        assertNull(map.get(Serializable.class));
        // hits are remembered under the asked class
        assertEquals("random access", map.get((Object) Indexed.class));
    }

    /**
     * Fixture hierarchy: Indexed and Plain both extend Base, and only Indexed adds an interface.
     */
    static class Base {
    }

    static class Indexed extends Base implements RandomAccess {
    }

    static class Plain extends Base {
    }

    @Test
    void traverseSkipsHiddenFilesAndHandsTheReturnedOperationToChildren(@TempDir File tmp) throws Exception {
        // The tree is root holding sub/a.txt, c.txt and a hidden .hidden directory that contains
        // b.txt.
        final File dir = new File(tmp, "root");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        new File(sub, "a.txt").createNewFile();
        new File(dir, ".hidden").mkdirs();
        new File(dir, ".hidden/b.txt").createNewFile();
        new File(dir, "c.txt").createNewFile();

        final List<String> seen = new ArrayList<String>();
        // traverse calls process on each file it visits and uses the operation that call returns
        // for that file's children.
        FileUtils.traverse(dir, new IFileOperation() {
            public IFileOperation process(File file) {
                seen.add("top " + file.getName());
                // children of the root get this operation; deeper levels get none
                return file.equals(dir) ? this : new IFileOperation() {
                    public IFileOperation process(File child) {
                        seen.add("deep " + child.getName());
                        return null;
                    }
                };
            }
        });
        // Sorting removes any dependence on the order in which the file system lists directories.
        seen.sort(null);
        // Root and its direct children sub and c.txt go to the top operation, and a.txt under sub
        // goes to the deep one; nothing from .hidden shows up, not even the directory itself.
        assertEquals(List.of("deep a.txt", "top c.txt", "top root", "top sub"), seen);
    }

    @Test
    void extensionsOfNamesAndPaths() {
        String sep = File.separator;
        assertEquals("png", FileUtils.getExtension("xxx.png"));
        assertNull(FileUtils.getExtension("png"));
        // Here the only dot belongs to a directory name and not to the last path segment, so there
        // is no extension.
        assertNull(FileUtils.getExtension(sep + "home.d" + sep + "test"));
        // Only the text after the last dot counts.
        assertEquals("xsd", FileUtils.getExtension("test.file.relation.xsd"));
        assertNull(FileUtils.getExtension(null));
        assertEquals("xxx", FileUtils.removeExtension("xxx.png"));
        // The directory part is dropped as well, so only the bare name "test" is left.
        assertEquals("test", FileUtils.removeExtension(sep + "home.d" + sep + "test"));
        assertEquals("test.file.relation", FileUtils.removeExtension("test.file.relation.xsd"));
        assertNull(FileUtils.removeExtension(null));
    }

    @Test
    void assertChecksThrowAssertionErrorsWithTheirMessages() {
        // Passing checks, with or without a message, throw nothing.
        assertDoesNotThrow(() -> {
            Assert.that(true);
            Assert.isTrue(true);
            Assert.isFalse(false);
            Assert.isNotNull("x");
            Assert.isNull(null);
            Assert.that(true, "m");
            Assert.isNotNull("x", "m");
            Assert.isNull(null, "m");
        });
        assertThrows(AssertionError.class, () -> Assert.that(false));
        assertThrows(AssertionError.class, () -> Assert.isTrue(false));
        assertThrows(AssertionError.class, () -> Assert.isFalse(true));
        assertThrows(AssertionError.class, () -> Assert.isNotNull(null));
        assertThrows(AssertionError.class, () -> Assert.isNull("x"));
        // Each message variant puts its text into the AssertionError unchanged.
        assertEquals("a", assertThrows(AssertionError.class, () -> Assert.that(false, "a")).getMessage());
        assertEquals("b", assertThrows(AssertionError.class, () -> Assert.isNotNull(null, "b")).getMessage());
        assertEquals("c", assertThrows(AssertionError.class, () -> Assert.isNull("x", "c")).getMessage());
    }
}
