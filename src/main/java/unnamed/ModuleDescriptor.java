/*
 * Holder of a module name that cannot change, which toString returns as it is.
 */
package unnamed;

/**
 * A module, the container of package fragments.
 */
public final class ModuleDescriptor {
    public final String name;

    public ModuleDescriptor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
