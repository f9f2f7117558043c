/*
 * Drives the buyer's post-a-demand flow end to end under Robolectric, against the stub API the
 * base class points the app at. The tests fill the photo grid through the camera, gallery and crop
 * intents and feed the results back by hand. They pick a catalog through SearchClassifyActivity
 * and check the attribute rows, submit checks and the stored demand. Helpers pop each
 * started-for-result intent in turn, write a real PNG wherever the app expects a camera or crop
 * app to have written one, and relay a finished child screen's result to its parent. Before every
 * test, deviceWithStorage mounts external storage and registers MediaScanner under the media
 * authority.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordetia.buyer.beans.Catalog;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BuyingDemandTest extends BuyerTestBase {

    /** The system media scanner, which Intent asks for a camera's file Uri (targetSdk 22): it keeps the file's Uri. */
    public static class MediaScanner extends ContentProvider {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Returning true lets Robolectric finish installing the provider.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining methods have fixed answers (null or 0) and touch no data; the flows under
         * test reach this provider only through call.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test: the photo flows need mounted external storage and a provider
     * answering on MediaStore.AUTHORITY.
     */
    @Before
    public void deviceWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * Waits until the grid has laid out more than i children, then returns the view with id
     * buyingPhoto inside child i; cell(grid, 0) is the first cell, the one that opens the photo
     * menu while the grid is empty.
     */
    private static View cell(GridView grid, int i) {
        waitUntil(() -> grid.getChildCount() > i);
        return grid.getChildAt(i).findViewById(R.id.buyingPhoto);
    }

    /** Writes the small PNG the camera or crop app would write at that Uri. */
    private static Uri png(Uri uri) throws Exception {
        // Creates the parent folders first, since ImageIO.write fails when the file's directory is
        // missing; the file is an 8x8 black RGB image.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        // Returns the same Uri so a call can wrap the Uri read from an intent and keep it for
        // later asserts.
        return uri;
    }

    /**
     * Robolectric removes the intent from its queue, so two calls in a row give two different
     * launches in the order they were started.
     */
    private static Intent nextForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Makes a synchronous GET through the app's own HTTP client, so the stub server sees the
     * session of the signed-in buyer, and returns the raw body.
     */
    private String get(String path) throws Exception {
        return App.mHttpClient.newCall(request(path).build()).execute().body().string();
    }

    /**
     * setup() runs the activity through create, start and resume; the fromWhere extra "mianLiao"
     * picks the root whose catalogs the search screen lists.
     */
    private BuyingDemandActivity open() {
        return Robolectric.buildActivity(BuyingDemandActivity.class,
                new Intent(context, BuyingDemandActivity.class).putExtra("fromWhere", "mianLiao")).setup().get();
    }

    private SearchClassifyActivity search(Intent intent) {
        SearchClassifyActivity s = Robolectric.buildActivity(SearchClassifyActivity.class, intent).setup().get();
        ListView list = s.findViewById(R.id.classifySearchResult);
        // The catalogs load asynchronously, so the search screen is only returned once its list
        // has an adapter and at least one row on screen.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return s;
    }

    /** Job 4: tip once; camera photo cropped into the grid; catalog picked; attribute; submit opens the demand. */
    @Test
    public void postsADemandWithCameraPhotoCatalogAndAttribute() throws Exception {
        // A signed-in buyer is needed so that the submit at the end can create the demand on the
        // server.
        signInSeededBuyer();
        BuyingDemandActivity a = open();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        click(tip.findViewById(R.id.gotIt));
        // Opening a second screen must show no new dialog: the latest dialog is still the
        // dismissed tip, which proves the tip shows only once.
        assertFalse(tip.isShowing());
        open();
        assertSame(tip, ShadowDialog.getLatestDialog());

        GridView grid = a.findViewById(R.id.buyingPhoto);
        click(cell(grid, 0));
        // The photo menu's first entry is the camera.
        TextView camera = ShadowDialog.getLatestDialog().findViewById(R.id.msg1);
        assertEquals("照相机", camera.getText().toString());
        click(camera);
        Intent shot = nextForResult(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent carries the output Uri, and the camera returns no data, so the photo
        // must exist at that Uri before the result is delivered.
        Uri photo = png(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = nextForResult(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request works on the captured file itself, so after cropping the grid holds the
        // same Uri.
        assertEquals(photo, crop.getData());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling the main looper lets the grid's adapter update posted after the crop result run.
        shadowOf(Looper.getMainLooper()).idle();
        // One photo gives two grid items, with the photo at position 0.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(photo, grid.getAdapter().getItem(0));

        click(a.findViewById(R.id.searchClassify));
        Intent pick = nextForResult(a);
        SearchClassifyActivity s = search(pick);
        ListView list = s.findViewById(R.id.classifySearchResult);
        ((EditText) s.findViewById(R.id.searchContent)).setText("牛仔");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("牛仔布", ((TextView) a.findViewById(R.id.selectedCatalogName)).getText().toString());
        ListView attrs = a.findViewById(R.id.attrsContainer);
        // The chosen catalog's attributes come from the server, so the test waits for four rows
        // before editing the first one.
        waitUntil(() -> attrs.getChildCount() == 4);
        assertEquals("成分", ((TextView) attrs.getChildAt(0).findViewById(R.id.attrName)).getText().toString());
        ((EditText) attrs.getChildAt(0).findViewById(R.id.attrValue)).setText("全棉");
        ((EditText) a.findViewById(R.id.remark)).setText("水洗");

        click(a.findViewById(R.id.buyingDemandSubmit));
        // The tip dialog also has a gotIt button but is no longer showing, so this waits for the
        // dialog the submit brings up.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gotIt) != null);
        // Clearing earlier launches leaves the detail screen as the next started activity after
        // gotIt.
        shadowOf(a).clearNextStartedActivities();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotIt));
        assertTrue(a.isFinishing());
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DemandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The stored demand is read back from the stub server by its token to prove the submit
        // sent the catalog, remark, one image and the edited attribute.
        JSONObject demand = new JSONObject(get("/api-cms/fabricDemand/" + detail.getStringExtra("demandToken")));
        assertEquals("牛仔布", demand.getString("catalogName"));
        assertEquals("水洗", demand.getString("remark"));
        assertEquals(1, demand.getJSONArray("images").length());
        JSONObject attr = demand.getJSONArray("attributes").getJSONObject(0);
        assertEquals("成分=全棉", attr.getString("attrName") + "=" + attr.getString("attributeValue"));
    }

    /** Job 4 rules: submit checks (photo, then catalog); a gallery photo is cropped in; tapping it replaces it via BuyingDemandShowBigImg. */
    @Test
    public void submitChecksGalleryPhotoAndReplacingIt() throws Exception {
        // No sign-in here: the first two submit checks are local and fire before any request is
        // made.
        BuyingDemandActivity a = open();
        GridView grid = a.findViewById(R.id.buyingPhoto);
        click(a.findViewById(R.id.buyingDemandSubmit));
        // With no photo and no catalog, the photo check fires first.
        assertEquals("至少选择一张照片", ShadowToast.getTextOfLatestToast());

        click(cell(grid, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.msg2));
        Intent gallery = nextForResult(a);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = png(Uri.fromFile(new File(context.getCacheDir(), "picked.png")));
        // The gallery returns the picked Uri as the result data, unlike the camera, which returns
        // no data.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextForResult(a);
        assertEquals(picked, crop.getData());
        // Unlike the camera path, the crop writes to a new output Uri, and that Uri, not the
        // picked one, becomes grid item 0.
        Uri cropped = png(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cropped, grid.getAdapter().getItem(0));
        // With a photo in place, the submit now stops at the catalog check.
        click(a.findViewById(R.id.buyingDemandSubmit));
        assertEquals("请选择品类", ShadowToast.getTextOfLatestToast());

        // Tapping a filled cell opens BuyingDemandShowBigImg instead of the photo menu, passing
        // the Uri string and the cell's position.
        click(cell(grid, 0));
        Intent big = nextForResult(a);
        assertEquals(BuyingDemandShowBigImg.class.getName(), big.getComponent().getClassName());
        assertEquals(cropped.toString(), big.getStringExtra("imgUrl"));
        assertEquals(0, big.getIntExtra("position", -1));
        BuyingDemandShowBigImg b = Robolectric.buildActivity(BuyingDemandShowBigImg.class, big).setup().get();
        click(b.findViewById(R.id.showBigImgRetake));
        Intent retake = nextForResult(b);
        Uri retaken = png(retake.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The retake's camera result makes the big-image screen finish, and its result is relayed
        // back to the demand screen.
        shadowOf(b).receiveResult(retake, Activity.RESULT_OK, null);
        assertTrue(b.isFinishing());
        shadowOf(a).receiveResult(big, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // The retaken photo replaces item 0 rather than being added, so the count stays at two.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(retaken, grid.getAdapter().getItem(0));
    }

    /** Job 4 rule: another catalog's pick drops the attribute rows of the one before, also when its attributes can't be had. */
    @Test
    public void anotherCatalogDropsTheOldAttributes() throws Exception {
        signInSeededBuyer();
        BuyingDemandActivity a = open();
        ListView attrs = a.findViewById(R.id.attrsContainer);
        click(a.findViewById(R.id.searchClassify));
        // The search screen is skipped: a result with code 1 and a Catalog built from JSON is
        // delivered directly, as a pick would deliver it.
        shadowOf(a).receiveResult(nextForResult(a), 1, new Intent().putExtra("catalog",
                new Gson().fromJson("{\"id\": 212, \"parentId\": 21, \"name\": \"牛仔布\"}", Catalog.class)));
        waitUntil(() -> attrs.getChildCount() == 4);
        // Port 1 on localhost has no server here, so the attribute request for the second catalog
        // fails.
        App.urlAddress = "http://127.0.0.1:1";
        click(a.findViewById(R.id.searchClassify));
        shadowOf(a).receiveResult(nextForResult(a), 1, new Intent().putExtra("catalog",
                new Gson().fromJson("{\"id\": 312, \"parentId\": 31, \"name\": \"金属纽扣\"}", Catalog.class)));
        // One second of looper time lets the failed request's callback run before the rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("金属纽扣", text(a, R.id.selectedCatalogName));
        // The name updates and the first catalog's four rows are gone even though no new
        // attributes arrived.
        assertEquals(0, attrs.getChildCount());
    }

    /** Job 4 rule: SearchClassifyActivity lists only its root's third-level catalogs, grouped under their group, filtered by name or intro. */
    @Test
    public void catalogTreePerRootAndKeywordFilter() throws Exception {
        // The full catalog list from the server, indexed by id, is the reference the screen's
        // lists are checked against.
        JSONArray all = new JSONArray(get("/api-cms/catalog/all"));
        Map<Integer, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < all.length(); i++) {
            byId.put(all.getJSONObject(i).getInt("id"), all.getJSONObject(i));
        }
        SearchClassifyActivity s = null;
        for (String from : new String[] {"mianLiao", "fuLiao"}) {
            // Each fromWhere value maps to a root id: mianLiao to 2 and fuLiao to 3.
            int root = from.equals("mianLiao") ? 2 : 3;
            s = search(new Intent(context, SearchClassifyActivity.class).putExtra("fromWhere", from));
            ListView list = s.findViewById(R.id.classifySearchResult);
            Set<Integer> expected = new HashSet<>(), listed = new HashSet<>();
            // A catalog is expected when its parent's parent is the root, i.e. it sits two levels
            // below the root.
            for (JSONObject c : byId.values()) {
                JSONObject group = byId.get(c.getInt("parentId"));
                if (group != null && group.getInt("parentId") == root) {
                    expected.add(c.getInt("id"));
                }
            }
            Set<String> groups = new HashSet<>();
            for (int i = 0; i < list.getCount(); i++) {
                Catalog c = (Catalog) list.getItemAtPosition(i);
                listed.add(c.getId());
                assertEquals(byId.get(c.getParentId()).getString("name"), c.getParentName());
                // A row starts a group when it is the first row or its parent name differs from
                // the row above.
                boolean first = i == 0 || !c.getParentName().equals(((Catalog) list.getItemAtPosition(i - 1)).getParentName());
                // The set's add returns true only the first time a parent name is seen, so
                // equality with first fails if a group's rows are split by another group.
                assertTrue(first == groups.add(c.getParentName()));
                // Only rows that currently have views can be checked for a visible group header.
                if (i < list.getChildCount()) {
                    assertEquals(first, shown(list.getChildAt(i).findViewById(R.id.parentName)));
                }
            }
            assertEquals(expected, listed);
            assertEquals(expected.size(), list.getCount());
        }
        // After the loop, s is the fuLiao screen, so the keyword checks run on that root's
        // catalogs.
        ListView list = s.findViewById(R.id.classifySearchResult);
        EditText keyword = s.findViewById(R.id.searchContent);
        int total = list.getCount();
        // A frame draws the list (and its sticky title) before the keyword relays it out and scrolls it.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        keyword.setText("牛仔");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        // The one match for 牛仔 is a row whose name does not contain it, so the filter also looks
        // past the name.
        assertEquals("金属纽扣", ((Catalog) list.getItemAtPosition(0)).getName());
        keyword.setText("没有这种");
        assertEquals(0, list.getCount());
        assertTrue(shown(s.findViewById(R.id.isSearchEmpty)));
        // Clearing the keyword restores the full count and hides the nothing-found view.
        click(s.findViewById(R.id.clearKeywords));
        assertEquals(total, list.getCount());
        assertFalse(shown(s.findViewById(R.id.isSearchEmpty)));
    }

    /** The catalog request fails, or answers an empty list: the search shows nothing found, and typing or clearing keeps the screen up. */
    @Test
    public void catalogFailureOrEmptyAnswerLeavesTheSearchEmpty() throws Exception {
        // answering starts a local server with a fixed body; it is stopped in finally even if an
        // assertion fails.
        HttpServer empty = answering("[]");
        try {
            // The first URL has no server, so the request fails; the second answers an empty JSON
            // array. Both must end in the same empty state.
            for (String url : new String[] {"http://127.0.0.1:1", "http://127.0.0.1:" + empty.getAddress().getPort()}) {
                App.urlAddress = url;
                SearchClassifyActivity s = Robolectric.buildActivity(SearchClassifyActivity.class,
                        new Intent(context, SearchClassifyActivity.class).putExtra("fromWhere", "mianLiao")).setup().get();
                // Typing and clearing on an empty list must neither bring rows back nor close the
                // screen.
                waitUntil(() -> shown(s.findViewById(R.id.isSearchEmpty)));
                ((EditText) s.findViewById(R.id.searchContent)).setText("牛仔");
                click(s.findViewById(R.id.clearKeywords));
                assertTrue(shown(s.findViewById(R.id.isSearchEmpty)));
                assertFalse(s.isFinishing());
            }
        } finally {
            empty.stop(0);
        }
    }
}
