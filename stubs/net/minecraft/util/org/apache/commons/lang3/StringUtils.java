// Stand-in for CraftBukkit's relocated commons-lang3: hands on to the served StringUtils.
package net.minecraft.util.org.apache.commons.lang3;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
