package com.car.geni.genicargenicom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.car.geni.genicargenicom.activity.LoginActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command (mvn -B test -Dtest=StartApp): the app from its launcher to the login screen, drawn to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void launch() throws IOException {
        LoginActivity login = AppTest.start();
        View screen = login.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
