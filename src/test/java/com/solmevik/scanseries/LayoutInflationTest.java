package com.solmevik.scanseries;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Inflates every layout through its binding class's static inflate(LayoutInflater), in an
 * AppCompat activity with the app's theme, and fails naming each binding whose layout does not
 * inflate or lacks a view the binding requires. A plain Application keeps the app's start-up work
 * out of a test about layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

  /** Stands in for a <fragment> tag's fragment, which needs its own activity. */
  public static class EmptyFragment extends androidx.fragment.app.Fragment {
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
        android.os.Bundle savedInstanceState) {
      return new android.view.View(inflater.getContext());
    }
  }

  /**
   * Hosts the layouts: each <fragment> tag gets an EmptyFragment, as the fragments need their own
   * activities; their own layouts are inflated through their own binding classes.
   */
  public static class LayoutHost extends AppCompatActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
      getSupportFragmentManager().setFragmentFactory(new androidx.fragment.app.FragmentFactory() {
        @Override
        public androidx.fragment.app.Fragment instantiate(ClassLoader loader, String className) {
          return new EmptyFragment();
        }
      });
      super.onCreate(savedInstanceState);
    }
  }

  @Test
  public void everyBindingInflatesItsLayout() throws Exception {
    String pkg = "com.solmevik.scanseries.databinding";
    URL dir = getClass().getClassLoader().getResource(pkg.replace('.', '/'));
    TreeSet<String> names = new TreeSet<>();
    for (String file : new File(dir.toURI()).list()) {
      if (file.endsWith("Binding.class")) {
        names.add(file.substring(0, file.length() - ".class".length()));
      }
    }
    assertTrue("no binding classes found", names.size() > 300);

    List<String> failures = new ArrayList<>();
    for (String name : names) {
      Class<?> cls = Class.forName(pkg + "." + name);
      Method inflate;
      try {
        inflate = cls.getMethod("inflate", LayoutInflater.class);
      } catch (NoSuchMethodException e) {
        continue;
      }
      if (!Modifier.isStatic(inflate.getModifiers())) {
        continue;
      }
      // A fresh activity for each layout, so a layout's <fragment> ids never meet those of
      // another layout in one fragment manager.
      ActivityController<LayoutHost> controller = Robolectric.buildActivity(LayoutHost.class);
      controller.get().setTheme(R.style.AppTheme);
      LayoutInflater inflater = controller.setup().get().getLayoutInflater();
      try {
        inflate.invoke(null, inflater);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        while (cause.getCause() != null && cause.getCause() != cause) {
          cause = cause.getCause();
        }
        failures.add(name + ": " + cause);
      }
    }
    if (!failures.isEmpty()) {
      fail(failures.size() + " layouts did not inflate:\n" + String.join("\n", failures));
    }
  }
}
