// Stand-in for Luban (top.zibin.luban): gives the file name of a compressed copy.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
