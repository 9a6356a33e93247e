/*
 * Tests four account screens opened through AgentActivity: the album picker, the paged history
 * list, the invoice form and the address list. The album picker is fed by a media provider
 * registered in the test. History and addresses sign in first. Each test drives its screen with
 * the AppTestCase helpers, then checks what the screen shows, the result it sets or, for
 * addresses, the rows the server holds afterwards.
 */
package com.drararia.westore.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class AccountScreensTest extends AppTestCase {

    /**
     * Writes a 4×4 PNG under dir, creating the directory first, and returns its path for the
     * provider to list.
     */
    private static String picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * The device's pictures, as the media store gives them.
     */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider. It must be set
         * before the first query and stays set for later tests.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The other operations change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPickerListsFoldersAndReturnsThePickedPicture() throws Exception {
        File camera = new File(app().getCacheDir(), "DCIM");
        File shots = new File(app().getCacheDir(), "Screenshots");
        // Two pictures in DCIM and one in Screenshots make two folders and three pictures in all.
        Media.paths = new String[]{picture(camera, "a.jpg"), picture(camera, "b.png"), picture(shots, "c.jpg")};
        // Registered under the media store's authority, so media queries during the test reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        AgentActivity picker = open(AgentActivity.FRAGMENT_ALBUM_PICKER);
        GridView grid = (GridView) picker.findViewById(R.id.album_picker_grid);
        // The grid first shows a folder of two pictures, while the count label gives the total of
        // three.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("共3张", text(picker, R.id.album_picker_count));

        AlbumPickerFragment fragment = screen(picker);
        click(picker, R.id.album_picker_bottom);
        // The folder popup's content view is the folder list.
        ListView folders = (ListView) fragment.folderPopup.getContentView();
        assertEquals(2, folders.getAdapter().getCount());
        // Picking Screenshots narrows the grid to its one picture and closes the popup.
        clickItem(folders, "Screenshots (1)");
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(!fragment.folderPopup.isShowing());
        // Tapping the only cell finishes the picker with that file's path as the imagePath result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(new File(shots, "c.jpg").getPath(), shadowOf(picker).getResultIntent().getStringExtra("imagePath"));
    }

    @Test
    public void historyTicketsPageAndGoBackToTheTop() {
        signIn("13800000001", "123456");
        AgentActivity history = open(AgentActivity.FRAGMENT_HISTORY_TICKET);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.fragment_history_ticket_listview)).getRefreshableView();
        // Rows arrive ten at a time: 10 after opening, 20 after the second load and 23 after the
        // third, which brings the last three.
        waitFor(() -> list.getAdapter().getCount() == 10);
        HistoryTicketFragment fragment = screen(history);
        // Each call passes the fragment's page field as it stands after the previous load.
        fragment.loadHistoryTickets(fragment.page);
        waitFor(() -> list.getAdapter().getCount() == 20);
        fragment.loadHistoryTickets(fragment.page);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // The last row, index 22, is checked by the start of its text.
        assertTrue(list.getAdapter().getItem(22).toString().startsWith("满"));
    }

    @Test
    public void invoiceContentIsPickedFromItsList() throws Exception {
        AgentActivity invoice = open(AgentActivity.FRAGMENT_INVOICE);
        click(invoice, R.id.invoice_content);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's alert_content holds the choice list as its first child, and clickItem finds
        // the row by its text.
        clickItem(((android.view.ViewGroup) dialog.findViewById(R.id.alert_content)).getChildAt(0), "办公用品");
        assertTrue(!dialog.isShowing());
        assertEquals("办公用品", text(invoice, R.id.invoice_content));
        type(invoice, R.id.invoice_title, "张记小店");
        click(invoice, R.id.invoice_submit);
        // The result is a JSON string under EXTRA_DATA, with the chosen content as detail and the
        // typed title as title.
        JSONObject result = new JSONObject(shadowOf(invoice).getResultIntent().getStringExtra("com.drararia.westore.EXTRA_DATA"));
        assertEquals("办公用品", result.getString("detail"));
        assertEquals("张记小店", result.getString("title"));
    }

    @Test
    public void addressListMakesAnAddressTheDefault() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity addresses = open(AgentActivity.FRAGMENT_ADDRESS_LIST);
        // The fragment's root view is the list itself.
        ListView list = (ListView) screen(addresses).rootView;
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Tapping the second row opens the address dialog, whose default button makes the change.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.address_dialog_default).performClick();
        // The change is checked on the server: address 2 becomes the default and address 1 stops
        // being one.
        waitFor(() -> server.find("addresses", "addr_id", "2").optBoolean("def_addr"));
        assertTrue(!server.find("addresses", "addr_id", "1").optBoolean("def_addr"));
        // The list's second row must then show the new default as well.
        waitFor(() -> ((JSONObject) list.getAdapter().getItem(1)).optBoolean("def_addr"));
    }
}
