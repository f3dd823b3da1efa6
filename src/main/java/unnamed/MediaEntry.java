/*
 * An identifiable, displayable entry that reports its container and its external, locked and
 * selected flags.
 */
package unnamed;

public interface MediaEntry extends Identifiable, Displayable {
    EntryContainer getContainer();

    boolean isExternal();

    boolean isLocked();

    boolean isSelected();

    @Override
    Visibility getVisibility();
}
