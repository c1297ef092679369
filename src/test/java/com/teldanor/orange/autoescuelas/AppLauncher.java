package com.teldanor.orange.autoescuelas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a phone would (README: "Start the app"): the
 * stand-ins run, the splash leads to the home screen, whose texts are printed and whose picture
 * lands in target/home.png. Surefire's own run leaves it out by its name.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        HomeActivity home = startApp();
        View decor = home.getWindow().getDecorView();
        System.out.println("=== Home screen ===");
        print(decor);
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("=== Screenshot: " + png.getAbsolutePath() + " ===");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
