package com.valvidex.labs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The README's start: starts the stand-ins of stubs/, launches LabsLauncher the way a launcher
 * does and follows it to the main screen, waits for the four tabs to load from the back end,
 * prints what each tab shows and saves a PNG of the screen; then the same for ForumLauncher.
 * Not a test of a job: it is left out of `mvn test` and run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.stands();
        Activity main = Host.launch(LabsLauncher.class);
        // Parallel arrays: the id and the name at the same index describe the same tab.
        int[] lists = {R.id.all_apps, R.id.all_xposed, R.id.all_wallpapers, R.id.discover_view};
        String[] names = {"Apps", "Xposed", "Wallpapers", "Discover"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = waitForRows(main, lists[i]);
            System.out.println("== " + names[i] + " tab (" + main.getClass().getSimpleName() + ")");
            // A null list means the id was not found in the activity; the tab is printed without
            // rows.
            if (list != null) {
                for (int r = 0; r < list.getChildCount(); r++) {
                    System.out.println("   " + Host.texts(list.getChildAt(r)));
                }
            }
        }
        save(main, "target/start-main.png");

        Activity forum = Host.launch(ForumLauncher.class);
        // A fixed wait with no readiness check; a slow forum prints whatever is shown by then.
        Host.run(3000);
        System.out.println("== Forum (" + forum.getClass().getName() + ")");
        for (String line : Host.texts(forum.getWindow().getDecorView())) System.out.println("   " + line);
        save(forum, "target/start-forum.png");
    }

    private static RecyclerView waitForRows(Activity activity, int id) {
        // Caps the wait at 20 s of uptime. The loop also ends as soon as the list has items.
        long end = SystemClock.uptimeMillis() + 20000;
        RecyclerView list = null;
        while (System.nanoTime() > 0) {
            Host.run(200);
            list = (RecyclerView) activity.findViewById(id);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
            if (SystemClock.uptimeMillis() > end) break;
        }
        if (list != null) {
            // 800 x 1440 px is the configured 400 x 720 dp screen at xhdpi (a factor of 2), so the
            // rows print as they would appear on that screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 1440);
        }
        return list;
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects a zero width or height when the window has
        // no size yet.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value has no effect here. The path is relative to
            // the working directory.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
