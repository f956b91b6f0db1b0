// Stand-in for the host's settings service: one named value in a settings node, read and written
// directly or through a converter.
package com.mathworks.services.settings;

public class Setting<T> {
    private final SettingPath fPath;
    private final String fName;
    private final Class<T> fType;
    private final SettingConverter<T> fConverter;

    public Setting(SettingPath path, Class<T> type, String name) {
        this(path, name, type, null);
    }

    /** A null converter reads and writes the value as it is. */
    public Setting(SettingPath path, SettingConverter<T> converter, String name) {
        this(path, name, converter == null ? null : converter.getType(), converter);
    }

    public Setting(SettingPath path, String name) {
        this(path, name, null, null);
    }

    private Setting(SettingPath path, String name, Class<T> type, SettingConverter<T> converter) {
        fPath = path;
        fName = name;
        fType = type;
        fConverter = converter;
    }

    public String getName() {
        return fName;
    }

    @SuppressWarnings("unchecked")
    public T get() throws SettingTypeException, SettingNotFoundException {
        if (fConverter != null) {
            return fConverter.get(fPath, fName, SettingLevel.USER);
        }
        final Object value;
        synchronized (SettingPath.lock()) {
            final SettingPath.Node node = fPath.node();
            if (!node.fValues.containsKey(fName)) {
                throw new SettingNotFoundException("No setting " + fName + " in " + fPath);
            }
            value = node.fValues.get(fName);
        }
        if (fType != null && value != null && !fType.isInstance(value)) {
            throw new SettingTypeException("Setting " + fName + " holds a " + value.getClass().getName()
                    + ", not a " + fType.getName());
        }
        return (T) value;
    }

    /** Stores the value, adding the setting to its node when it is not there yet. */
    public void set(T value, SettingLevel level) throws SettingException {
        set(0, value, level);
    }

    public void set(long version, T value, SettingLevel level) throws SettingException {
        if (fConverter == null) {
            synchronized (SettingPath.lock()) {
                fPath.node().fValues.put(fName, value);
            }
        } else if (exists()) {
            fConverter.set(version, fPath, fName, value, level);
        } else {
            fConverter.create(fPath, fName, value, level, null);
        }
    }

    private boolean exists() throws SettingNotFoundException {
        synchronized (SettingPath.lock()) {
            return fPath.node().fValues.containsKey(fName);
        }
    }
}
