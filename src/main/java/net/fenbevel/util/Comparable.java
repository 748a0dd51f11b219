package net.fenbevel.util;

/**
 * <p>Title: 比较接口</p>
 * <p>Description: 比较接口</p>
 */
public interface Comparable {
	public boolean greaterThan(Comparable c);
    public String getStringValue();
}
