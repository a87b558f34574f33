package com.solvino.jakeandamir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host: launches MainActivity as Android does, lets its loading
 * threads finish, prints the tabs and each page's rows and saves each page as target/page-N.png.
 * Run it with `mvn test -Dtest=AppLauncher`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle();
        for (int i = 0; i < activity.mSectionsPagerAdapter.getCount(); i++) {
            ListFragment page = AppTest.page(activity, i);
            System.out.println("Page " + i + ", tabs: " + AppTest.icon(activity, 0) + " " + AppTest.icon(activity, 1)
                    + " " + AppTest.icon(activity, 2) + " " + AppTest.icon(activity, 3));
            for (String row : AppTest.rows(page)) {
                System.out.println("  " + row);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/page-" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
