// Stand-in for q.rorbin:badgeview, which no registry serves; holds only the members the app calls.
package q.rorbin.badgeview;

public interface Badge {

    void setBadgeNumber(int number);

    void hide(boolean animate);
}
