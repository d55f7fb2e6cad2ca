/*
 * Drives the app under Robolectric from its launcher intent. Helpers launch the entry activity,
 * follow each started intent into the next activity, tap menu items, flush the main looper and
 * check a picture by its centre pixel. The helpers openHusky, search and gallery each launch a
 * fresh grid and walk forward from it, so every test starts from its own activities. Toasts,
 * dialogs and content-resolver inserts are read back through Robolectric's shadows. Because next
 * consumes a started intent, it must follow the click that asks for that activity.
 */
package Com.yc.IllustrationsPedia.Dog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the app, run as a user runs it: from the launcher activity that the manifest names.
 * No test finishes and destroys DogActivity, whose onDestroy then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Expected centre colours of the pictures, as 0xRRGGBB with no alpha. BEAGLE and HUSKY are the
	 * dogs' main images, and HUSKY_0 and HUSKY_2 are the husky's gallery variants; assertColor
	 * compares them channel by channel.
	 */
	static final int BEAGLE = 0xB5651D, HUSKY = 0x4682B4, HUSKY_0 = 0x2E8B57, HUSKY_2 = 0x8B008B;

	/**
	 * Resolves the class from the package's launch intent rather than naming it, so the test
	 * follows whatever the manifest declares. setup() runs create, start, resume and visible, so
	 * the grid is laid out before the activity is returned.
	 */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("Com.yc.IllustrationsPedia.Dog");
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last, which must be of the expected class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// If nothing was started, the intent is null and the next line throws instead of failing
		// the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Runs the tasks posted to the main looper. List refreshes after typing, selection listeners
	 * and dialog dismissals happen there, so checks made before idling would see stale views.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the options-menu item with this title, through the menu that the activity built. */
	static void menu(Activity a, String title) {
		Menu m = shadowOf(a).getOptionsMenu();
		for (int i = 0; i < m.size(); i++) {
			// Titles are trimmed before comparing, so padded resource strings still match.
			// performIdentifierAction routes the tap through the activity's own item handling.
			if (m.getItem(i).getTitle().toString().trim().equals(title)) {
				m.performIdentifierAction(m.getItem(i).getItemId(), 0);
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** The picture's centre matches the placeholder's colour, within JPEG's rounding. */
	static void assertColor(int expected, ImageView v) {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable.
		Bitmap bm = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int c = bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
		// Shifts 0, 8 and 16 check blue, green and red in turn; alpha is ignored. Each channel may
		// differ by up to 3. For example, with HUSKY at shift 8 the expected green is 0x82 = 130,
		// so a pixel green of 132 passes and 134 fails.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(Integer.toHexString(c), (expected >> shift) & 0xFF, (c >> shift) & 0xFF, 3);
		}
	}

	static DetailActivity openHusky() throws Exception {
		Activity a = launch();
		GridView gv = (GridView) a.findViewById(R.id.GridView01);
		// Clicks position 2, the third cell, with id 2.
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		return next(a, DetailActivity.class);
	}

	static SearchDogActivity search() throws Exception {
		Activity a = launch();
		menu(a, "搜索");
		return next(a, SearchDogActivity.class);
	}

	static String[] rows(SearchDogActivity s) {
		// Idles first so the filter posted by the last text change has been applied.
		idle();
		ListView lv = (ListView) s.findViewById(R.id.ListView_Search);
		// Counts only the rows the ListView has laid out as children, not the adapter's full
		// count.
		String[] texts = new String[lv.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) lv.getChildAt(i).findViewById(R.id.TextView_SearchListItem)).getText().toString().trim();
		}
		return texts;
	}

	static GalleryActivity gallery() throws Exception {
		DetailActivity d = openHusky();
		d.findViewById(R.id.ImageView2).performClick();
		return next(d, GalleryActivity.class);
	}

	@Test
	public void gridCaptionsEachIconWithItsTxtTitle() throws Exception {
		Activity a = launch();
		assertTrue(a instanceof DogActivity);
		GridView gv = (GridView) a.findViewById(R.id.GridView01);
		String[] names = {"比格犬", "金毛寻回犬", "哈士奇"};
		assertEquals(names.length, gv.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) gv.getChildAt(i).findViewById(R.id.ItemText)).getText().toString());
		}
		assertColor(BEAGLE, (ImageView) gv.getChildAt(0).findViewById(R.id.ItemImage));

		// A cell asked for before the ones above it, as after a fast scroll.
		gv = (GridView) Robolectric.buildActivity(DogActivity.class).create().get().findViewById(R.id.GridView01);
		View cell = gv.getAdapter().getView(2, null, gv);
		assertEquals("哈士奇", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
		assertColor(HUSKY, (ImageView) cell.findViewById(R.id.ItemImage));
	}

	@Test
	public void rotatingRebuildsTheGridInsteadOfEndingTheApp() throws Exception {
		// configurationChange recreates the activity unless it declares that change as handled.
		// c.get() then returns the current instance, whose grid must still be filled.
		ActivityController<DogActivity> c = Robolectric.buildActivity(DogActivity.class).setup();
		Configuration landscape = new Configuration(c.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(landscape).visible();
		GridView gv = (GridView) c.get().findViewById(R.id.GridView01);
		assertEquals("哈士奇", ((TextView) gv.getChildAt(2).findViewById(R.id.ItemText)).getText().toString());
	}

	@Test
	public void tappingCellShowsThatDogsNameAndImage() throws Exception {
		DetailActivity d = openHusky();
		assertEquals("哈士奇", ((TextView) d.findViewById(R.id.TextView2)).getText().toString());
		assertColor(HUSKY, (ImageView) d.findViewById(R.id.ImageView2));
	}

	@Test
	public void introButtonShowsIntroWithoutHeaderLines() throws Exception {
		DetailActivity d = openHusky();
		d.findViewById(R.id.Button01).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("哈士奇原产于西伯利亚，是一种中型雪橇犬。它耐寒耐劳，精力充沛，需要大量运动。",
				((TextView) dialog.findViewById(R.id.TextView3)).getText().toString());
		assertColor(HUSKY, (ImageView) dialog.findViewById(R.id.ImageView3));
	}

	@Test
	public void menuSearchOpensSearchAndExitFinishes() throws Exception {
		Activity a = launch();
		menu(a, "搜索");
		next(a, SearchDogActivity.class);
		assertFalse(a.isFinishing());
		menu(a, "退出");
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		Activity a = launch();
		// The first pass presses the negative button, and the activity must stay open. The second
		// pass checks again that nothing is finishing before the positive button confirms the
		// exit.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertFalse(a.isFinishing());
			dialog.getButton(button).performClick();
			idle();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void typingListsMatchingNamesAndClearingEmpties() throws Exception {
		SearchDogActivity s = search();
		EditText box = (EditText) s.findViewById(R.id.searchbar_search_keyword);
		box.setText("犬");
		// Row text carries the padding spaces and the trailing ">" inside the item text; trim in
		// rows only strips the outer spaces.
		assertArrayEquals(new String[] {"比格犬           >", "金毛寻回犬           >"}, rows(s));
		// The query now becomes two characters that no name contains, so no rows remain.
		box.append("猫");
		assertEquals(0, rows(s).length);
		// Clearing right after a matching query must empty the list, not show every dog.
		box.setText("犬");
		box.setText("");
		assertEquals(0, rows(s).length);
	}

	@Test
	public void searchButtonSearchesOrSaysWhy() throws Exception {
		SearchDogActivity s = search();
		EditText box = (EditText) s.findViewById(R.id.searchbar_search_keyword);
		s.findViewById(R.id.searchbar_start_search).performClick();
		assertEquals("输入为空，请重试！", ShadowToast.getTextOfLatestToast());
		box.setText("贵宾");
		s.findViewById(R.id.searchbar_start_search).performClick();
		assertEquals("找不到 \"贵宾\"，请重新输入！", ShadowToast.getTextOfLatestToast());
		box.setText("寻回");
		// Counting toasts before the click shows that a successful search adds none.
		int toasts = ShadowToast.shownToastCount();
		s.findViewById(R.id.searchbar_start_search).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertArrayEquals(new String[] {"金毛寻回犬           >"}, rows(s));
	}

	@Test
	public void tappingResultOpensThatDogsDetail() throws Exception {
		SearchDogActivity s = search();
		((EditText) s.findViewById(R.id.searchbar_search_keyword)).setText("比格");
		idle();
		ListView lv = (ListView) s.findViewById(R.id.ListView_Search);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		DetailActivity d = next(s, DetailActivity.class);
		// The "name" extra carries the image file name, not the caption.
		assertEquals("beagle.jpg", d.getIntent().getStringExtra("name"));
		assertEquals("比格犬", ((TextView) d.findViewById(R.id.TextView2)).getText().toString());
		assertColor(BEAGLE, (ImageView) d.findViewById(R.id.ImageView2));
	}

	@Test
	public void detailImageOpensGalleryOfThatDog() throws Exception {
		assertEquals("husky.jpg", gallery().getIntent().getStringExtra("name"));
	}

	@Test
	public void galleryListsVariantsInOrderAndShowsTheSelected() throws Exception {
		GalleryActivity g = gallery();
		Gallery strip = (Gallery) g.findViewById(R.id.gallery);
		Adapter adapter = strip.getAdapter();
		int[] colors = {HUSKY, HUSKY_0, HUSKY_2};
		assertEquals(colors.length, adapter.getCount());
		for (int i = 0; i < colors.length; i++) {
			// Builds each variant with a null convertView, in adapter order, so the order HUSKY,
			// HUSKY_0, HUSKY_2 is checked as well as the colours.
			assertColor(colors[i], (ImageView) adapter.getView(i, null, strip));
		}
		ImageSwitcher switcher = (ImageSwitcher) g.findViewById(R.id.switcher);
		assertColor(HUSKY, (ImageView) switcher.getCurrentView());
		// The selection listener runs from the looper, so the switcher changes only after idle().
		strip.setSelection(2);
		idle();
		assertColor(HUSKY_2, (ImageView) switcher.getCurrentView());
	}

	@Test
	public void longPressSaveStoresTheShownPicture() throws Exception {
		GalleryActivity g = gallery();
		((Gallery) g.findViewById(R.id.gallery)).setSelection(1);
		idle();
		// performLongClick returns true only when a long-click listener handled the press.
		assertTrue(g.findViewById(R.id.switcher).performLongClick());
		// Taps the first entry of the list dialog that the long press opened.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle();
		assertEquals("已保存到相冊", ShadowToast.getTextOfLatestToast());
		// Takes the first insert the gallery made through its content resolver and reads the
		// display name it stored.
		ShadowContentResolver.InsertStatement insert = shadowOf(g.getContentResolver()).getInsertStatements().get(0);
		assertEquals("husky_0.jpg", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}
}
