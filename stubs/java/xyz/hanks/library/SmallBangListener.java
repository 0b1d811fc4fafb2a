// Stand-in for the SmallBang animation library: hears the start and end of a bang animation.
package xyz.hanks.library;

public interface SmallBangListener {

    void onAnimationStart();

    void onAnimationEnd();
}
