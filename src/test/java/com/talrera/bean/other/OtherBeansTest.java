/*
 * Checks two bean rules: MyMenu's natural order sorts by text with a null text first, and a
 * WaWaListInfo whose watcher list shares its gameUser object survives Java serialization.
 */
package com.talrera.bean.other;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the user centre's menus and the room list's items. */
public class OtherBeansTest {
    private static MyMenu menu(String text) {
        MyMenu menu = new MyMenu();
        menu.text = text;
        return menu;
    }

    @Test
    public void menusSortByText() {
        List<MyMenu> menus = new ArrayList<>(Arrays.asList(menu("b"), menu("a"), menu(null)));
        Collections.sort(menus);
        assertEquals(Arrays.asList(null, "a", "b"), Arrays.asList(menus.get(0).text, menus.get(1).text, menus.get(2).text));
    }

    @Test
    public void aRoomWithItsPlayerAndWatchersSerializes() throws Exception {
        WaWaListInfo room = new WaWaListInfo();
        room.gameUser = new WaWaListInfo.GameUerInfo();
        room.gameUser.avatar = "a.png";
        // The same GameUerInfo object is both gameUser and the only watcher, so the round trip
        // covers a shared reference and the nested class's own serializability.
        room.watchUsers = new ArrayList<>(Collections.singletonList(room.gameUser));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(room);
        WaWaListInfo read = (WaWaListInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading through watchUsers rather than gameUser shows that the list's element came back
        // with its field.
        assertEquals("a.png", read.watchUsers.get(0).avatar);
    }
}
