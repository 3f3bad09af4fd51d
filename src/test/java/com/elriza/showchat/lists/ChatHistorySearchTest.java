/*
 * Covers the chat history list and the user search screen, both opened from the home slide menu
 * with BackendServer answering. Chat history loads 20 rows newest first and loads the rest when
 * the list is dragged past its end. Search lists matches under a header row that echoes the typed
 * text, and tapping that header runs the search, for names and IDs alike. Tapping a user row opens
 * HomePageActivity with that user's guid as TargetGuid. The last test rebinds one row view to
 * another user while a delayed profile is in flight. It checks that neither the late answer nor
 * the earlier user's signature shows on that row.
 */
package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.Queue.ChatHistoryActivity;
import com.elriza.showchat.UI.Queue.SearchActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.adapter.ChatHistoryAdapter;

import org.junit.Test;

import backend.BackendServer;

public class ChatHistorySearchTest extends ListsTestBase {

    /**
     * ListView children cover only the visible window, so the adapter position becomes a child
     * index by subtracting the first visible position; position 2 with the list at its top gives
     * child 2.
     */
    static String name(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.item_search_result_name)).getText().toString();
    }

    /**
     * Clicks the row the way the ListView itself would, passing the position as the row id too.
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void chatHistoryPagesAndOpensHomePage() {
        String me = signIn("13900000021", "我", 1);
        String last = null;
        // There are 25 partners, each with a recorded chat, and sleep(2) between them gives every
        // record its own time, so the newest partner, 聊友24, must come first.
        for (int i = 0; i < 25; i++) {
            last = BackendServer.addUser("1370001" + (1000 + i), "pw1234", "聊友" + i, 2);
            BackendServer.recordChat(me, last);
            sleep(2);
        }
        ChatHistoryActivity screen = open(home(), R.id.Slidemenu_ChatHistoryBtn, ChatHistoryActivity.class);
        ListView list = screen.findViewById(R.id.ChatHistory_ListView);
        // The first page holds 20 of the 25 partners.
        assertTrue(until(() -> list.getCount() == 20));
        assertTrue(until(() -> "聊友24".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.item_chathistory_content)).getText())));
        // Row 0 is the newest partner, so the page it opens must be for the last guid added.
        clickRow(list, 0);
        Intent page = nextStarted(screen);
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(last, page.getStringExtra("TargetGuid"));

        // A long upward drag takes the list past its end, which loads the remaining 5; with rows
        // present, the empty hint stays hidden.
        drag(list, -6000);
        assertTrue(until(() -> list.getCount() == 25));
        assertEquals(View.GONE, screen.findViewById(R.id.EmptyHint).getVisibility());
    }

    @Test
    public void searchFindsByNameOrIdRefusesEmptyAndOpensHomePage() {
        String me = signIn("13900000022", "搜索者", 1);
        String red = BackendServer.addUser("13700020001", "pw1234", "小红", 2);
        BackendServer.addUser("13700020002", "pw1234", "小红花", 2);
        BackendServer.addUser("13700020003", "pw1234", "大明", 1);
        SearchActivity screen = open(home(), R.id.Slidemenu_SearchBar, SearchActivity.class);
        EditText input = screen.findViewById(R.id.Search_EditText);
        ListView list = screen.findViewById(R.id.Search_ListView);

        // searching for nothing lists nobody
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty search still sends a request with an empty term; the one adapter row left is
        // the header row, with no users under it.
        assertTrue(until(() -> BackendServer.requests().contains("GET http://api.service.example/User/Search/")));
        settle(100);
        assertEquals(1, list.getAdapter().getCount());

        input.setText("小红");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three rows: the header plus the two names containing 小红, in that order; 大明 does not
        // match.
        assertTrue(until(() -> list.getAdapter().getCount() == 3));
        assertEquals("小红", name(list, 1));
        assertEquals("小红花", name(list, 2));
        clickRow(list, 1);
        Intent page = nextStarted(screen);
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(red, page.getStringExtra("TargetGuid"));

        // an ID, searched by tapping the header row that shows it
        input.setText(myId);
        TextView header = screen.findViewById(R.id.search_content);
        assertEquals(myId, header.getText().toString());
        clickRow(list, 0);
        assertTrue(until(() -> list.getAdapter().getCount() == 2 && "搜索者".equals(name(list, 1))));
        clickRow(list, 1);
        assertEquals(me, nextStarted(screen).getStringExtra("TargetGuid"));

        // the cancel button empties the box, hides the header row and clears the results
        screen.findViewById(R.id.Search_Cancel).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, ((View) header.getParent()).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnUser() {
        String me = signIn("13900000023", "我", 1);
        // 慢友 has a signature and a profile fetch delayed 2000 ms; 快友 is chatted with later, so 快友
        // takes row 0 and 慢友 row 1.
        String slow = BackendServer.addUser("13700030001", "pw1234", "慢友", 2);
        BackendServer.setProfile(slow, "慢友的签名", 0);
        BackendServer.recordChat(me, slow);
        sleep(2);
        BackendServer.recordChat(me, BackendServer.addUser("13700030002", "pw1234", "快友", 1));
        BackendServer.delay("GetInfo/" + slow, 2000);
        MainEnterActivity home = home();
        ChatHistoryActivity screen = open(home, R.id.Slidemenu_ChatHistoryBtn, ChatHistoryActivity.class);
        ListView list = screen.findViewById(R.id.ChatHistory_ListView);
        assertTrue(until(() -> list.getChildCount() == 2));
        ChatHistoryAdapter adapter = (ChatHistoryAdapter) list.getAdapter();
        // 慢友's row, its profile still on the way, scrolls round to 快友: the late profile stays out
        View row = list.getChildAt(1);
        // 慢友's row view is rebound to position 0 while its profile request is pending; after 2500
        // ms the late answer has arrived and must not overwrite 快友.
        adapter.getView(0, row, list);
        sleep(2500); // past the late answer
        settle(200);
        assertEquals("快友", text(row, R.id.item_chathistory_content));
        // 快友 has no signature: the row no longer shows 慢友's
        adapter.getView(1, row, list);
        // Bound back to 慢友, the row shows that signature; bound to 快友 again, it must clear the
        // hint instead of keeping it.
        assertTrue(until(() -> "慢友的签名".equals(text(row, R.id.item_chathistory_hint))));
        adapter.getView(0, row, list);
        assertTrue(until(() -> "快友".equals(text(row, R.id.item_chathistory_content))));
        assertEquals("", text(row, R.id.item_chathistory_hint));

        // the same in search results
        SearchActivity search = open(home, R.id.Slidemenu_SearchBar, SearchActivity.class);
        EditText input = search.findViewById(R.id.Search_EditText);
        ListView results = search.findViewById(R.id.Search_ListView);
        input.setText("友");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> results.getAdapter().getCount() == 3));
        // The order of the two matches is not fixed, so signed finds 慢友's position and 3 - signed
        // is the other one: 1 gives 2, and 2 gives 1.
        int signed = "慢友".equals(name(results, 1)) ? 1 : 2;
        // A fresh view bound to 慢友 and then reused for 快友 must show 快友's name and an empty
        // signature.
        View result = results.getAdapter().getView(signed, null, results);
        results.getAdapter().getView(3 - signed, result, results);
        assertEquals("快友", text(result, R.id.item_search_result_name));
        assertEquals("", text(result, R.id.item_search_result_signature));
    }
}
