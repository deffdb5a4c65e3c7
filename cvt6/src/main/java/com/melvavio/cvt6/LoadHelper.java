/*
 * Scans a configured location and passes each matching resource to a LoadConsumer as an open input
 * stream together with its path. The base string picks the strategy: file: scans the file system,
 * classpath*: scans every classpath resource with that name, and a path without a colon is tried
 * as a file first and as a classpath entry otherwise. Set the filter first if one is wanted, then
 * call load(consumer). That method stores the consumer before scanning, since every scan method
 * calls it. Directories are walked recursively, and jar contents are matched by entry-name prefix.
 */
package com.melvavio.cvt6;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责加载配置文件
 */
public class LoadHelper {

    /**
     * log
     */
    private static final Logger logger = LoggerFactory.getLogger(LoadHelper.class);

    /**
     * file type
     */
    private final String TYPE_FILE = "file:";
    /**
     * jar type
     */
    private final String TYPE_JAR = "jar:";
    /**
     * class path
     */
    private final String TYPE_CLASS_PATH = "classpath*:";
    /**
     * base
     */
    private String base;
    /**
     * filter
     */
    private Predicate<String> filter = e -> true;
    /**
     * load
     */
    private LoadConsumer consumer;

    /**
     * 构造
     * @param base base
     */
    public LoadHelper(String base) {
        // Kept exactly as given; load() interprets its prefix on every call.
        this.base = base;
    }

    /**
     * load help
     * @param filter filter
     * @return help
     */
    public LoadHelper filter(Predicate<String> filter) {
        // Replaces the default accept-all filter and returns this for chaining, as in new
        // LoadHelper(base).filter(p -> p.endsWith(".xml")).load(c).
        this.filter = filter;
        return this;
    }

    /**
     * param
     * @param consumer consume
     * @throws LoadException exp
     */
    public void load(LoadConsumer consumer) throws LoadException {
        // The consumer must be stored before scanning, because loadFile and loadJar call it for
        // every accepted resource.
        this.consumer = consumer;
        load();
    }


    /**
     * 执行加载动作
     * @throws LoadException exp
     */
    protected void load() throws LoadException {
        try {
            // "file:/conf" scans the file /conf, "classpath*:msg" scans the classpath for msg, and
            // "msg" scans the file msg if it exists and the classpath otherwise. Any other base
            // containing a colon, such as a Windows drive path without the file: prefix, is
            // rejected.
            if (base.startsWith(TYPE_FILE)) {
                File file = new File(base.substring(TYPE_FILE.length()));
                loadFile(file);
            } else if (base.startsWith(TYPE_CLASS_PATH)) {
                String classpath = base.substring(TYPE_CLASS_PATH.length());
                loadClasspath(classpath);
            } else if (!base.contains(":")) {
                File file = new File(base);
                if (file.exists()) {
                    loadFile(file);
                } else {
                    loadClasspath(base);
                }
            } else {
                throw new LoadException("not support", base);
            }
        } catch (FileNotFoundException e) {
            // The only checked FileNotFoundException comes from opening a file in loadFile. It is
            // reported against the whole base.
            throw new LoadException(e, base);
        }
    }

    /**
     * 加载路径
     * @param path path
     * @throws LoadException  exp
     */
    protected void loadClasspath(String path) throws LoadException {
        try {
            // A trailing slash is added so the lookup names a directory, turning "msg" into
            // "msg/". In loadJar this also becomes the prefix that entry names are matched
            // against.
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            // getResources returns every match across the classpath, so a directory with the same
            // name in several jars or folders is scanned in each of them.
            Enumeration<URL> find = getClass().getClassLoader().getResources(path);
            while (find.hasMoreElements()) {
                URL url = find.nextElement();
                // Decoding turns escapes such as %20 into real characters before a File is built
                // from the path; a plus sign in the path stays a plus sign.
                String findPath = URLDecoder.decode(url.toString().replace("+", "%2B"), "UTF-8");
                if (findPath.startsWith(TYPE_JAR)) {
                    loadJar(url);
                } else if (findPath.startsWith(TYPE_FILE)) {
                    loadFile(new File(findPath.substring(TYPE_FILE.length())));
                } else {
                    // URLs with other schemes are logged and skipped; they do not stop the scan.
                    logger.warn("not support scan[" + findPath + "]");
                }
            }
        } catch (IOException e) {
            throw new LoadException(e, path);
        }

    }

    /**
     * 加载jar
     * @param url url
     * @throws LoadException  exp
     */
    protected void loadJar(URL url) throws LoadException {
        try {
            URLConnection con = url.openConnection();
            if (!(con instanceof JarURLConnection)) {
                throw new LoadException("not support", con.getClass().getName());
            }
            JarURLConnection jarCon = (JarURLConnection) con;
            // The connection's entry is the directory named in the URL. Every entry whose name
            // starts with it, for example "msg/a.xml" and "msg/sub/b.xml", is passed to the
            // filter, including the directory entry "msg/" itself.
            JarFile jarFile = jarCon.getJarFile();
            JarEntry jarEntry = jarCon.getJarEntry();
            Enumeration<JarEntry> enumerationJar = jarFile.entries();
            while (enumerationJar.hasMoreElements()) {
                JarEntry entity = enumerationJar.nextElement();
                String namePath = entity.getName();
                if ((namePath.startsWith(jarEntry.getName())) && filter.test(namePath)) {
                    consumer.accept(jarFile.getInputStream(entity), namePath);
                }
            }

        } catch (IOException e) {
            throw new LoadException(e, url.toString());
        }
    }

    /**
     * 加载文件
     * @param file file
     * @throws FileNotFoundException f/filter/exp
     * @throws LoadException exp
     */
    protected void loadFile(File file) throws FileNotFoundException, LoadException {
        // Directories are never passed to the filter and are only descended into. If listFiles
        // returns null, the directory is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null != files) {
                for (File fe : files) {
                    loadFile(fe);
                }
            }
        } else if (filter.test(file.getPath())) {
            // The filter sees the file's path string, which is also the name passed to the
            // consumer.
            consumer.accept(new FileInputStream(file), file.getPath());
        }
    }

    /**
     * 加载错误情形
     */
    public interface LoadConsumer {

        /**
         * accept
         * @param in in
         * @param name name
         * @throws LoadException load
         */
        void accept(InputStream in, String name) throws LoadException;
    }
}
