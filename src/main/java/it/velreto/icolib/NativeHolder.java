package it.velreto.icolib;

/**
 * What a view that the core creates keeps of its place in the core: its handle in IcoApp's object
 * table, its parent's and container's handles, its name and its params string.
 */
class NativeHolder {
    int handle = 0;
    int parentHandle = 0;
    int containerHandle = 0;
    private String name = null;
    private String params = null;

    void setName(String name) {
        this.name = name;
    }

    void setParams(String params) {
        this.params = params;
    }

    String getParams() {
        return params;
    }

    /**
     * Drops the handle from the object table, so that it no longer reaches the view.
     */
    void release() {
        IcoApp.objects.remove(handle);
    }
}
