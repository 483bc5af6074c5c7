/*
 * Keeps a local copy of the resources listed in a remote XML manifest up to date. doInBackground
 * compares the BuildVersion in the manifest cached under cacheDir with the one fetched from
 * manifestUrl; when they differ or no usable local copy exists, it clears and recreates the shared
 * resources folder, downloads each listed File through downloadFile into resourcesDir or
 * sharedResourcesDir, and saves the new manifest last. isWithin checks every target folder and
 * file against its root. Errors are logged and returned as AppException values, Boolean.TRUE marks
 * success, and handleError routes failures to callback.
 */
package app.eform.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import api.workflow.WorkflowUtils;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.util.AppUtils;
import auth2.ApiSession;
import errors.OfflineException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ResourceDownloader extends common.Task {
   /**
    * Prefix for each File path when building its URL; for shared resources the /applicationbuilder
    * segment is removed from it.
    */
   public String applicationBaseUrl;
   public String manifestUrl;
   /**
    * Root for paths not containing SharedResources; created with mkdir, so its parent must already
    * exist.
    */
   public String resourcesDir;
   /**
    * Root for SharedResources files; deleted recursively and recreated before every download.
    */
   public String sharedResourcesDir;
   /**
    * Folder holding the cached eFormRenderResources.xml manifest.
    */
   public String cacheDir;
   public ResultCallback callback;

   /**
    * Fetches url and writes it as directory/fileName, overwriting any existing file; names ending
    * in .png in any case are decoded to a Bitmap and re-encoded as PNG, all others are copied as
    * text lines. Write failures are swallowed, so only connection and read errors reach the
    * caller, and the stream is closed on both paths.
    */
   public static void downloadFile(String url, File directory, String fileName) throws IOException {
      BufferedInputStream stream = null;

      try {
         URLConnection connection = (new URL(url)).openConnection();
         StringBuilder content = new StringBuilder();
         InputStream inputStream = connection.getInputStream();
         stream = new BufferedInputStream(inputStream);
         boolean isPng = fileName.toLowerCase().endsWith(".png");
         if (!isPng) {
            // Text is decoded with the platform default charset and each line gets the platform
            // line separator, so a file without a final newline gains one and other line endings
            // are rewritten.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            while(true) {
               String line = reader.readLine();
               if (line == null) {
                  break;
               }

               content.append(line);
               content.append(System.getProperty("line.separator"));
            }

            File target = new File(directory, fileName);
            try {
               target.createNewFile();
               FileWriter writer = new FileWriter(target, false);
               writer.write(content.toString());
               writer.close();
            } catch (IOException ignored) {
               // A failed write is not reported to the caller.
            }
         } else {
            // decodeStream reads the raw inputStream, not the buffered wrapper; a stream that does
            // not decode yields null, the compress call then throws, and the catch below leaves an
            // empty file behind.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            try {
               File target = new File(directory, fileName);
               target.createNewFile();
               FileOutputStream output = new FileOutputStream(target);
               bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
               output.flush();
               output.close();
            } catch (Exception ignored) {
               // A failed write is not reported to the caller.
            }
         }
      } catch (Throwable e) {
         if (stream != null) {
            stream.close();
         }
         throw e;
      }

      stream.close();
   }

   @Override
   public final Object doInBackground() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

      int downloadRequired;
      try {
         // Secure processing and a ban on DOCTYPE declarations are requested before any parsing;
         // if a feature is rejected the error is reported and parsing goes on without it.
         factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (Exception ex) {
         ErrorReporter.report(ex, new StringBuilder("Unable to parse xml data."));
      }

      File manifestFile = new File(this.cacheDir, "eFormRenderResources.xml");
      Document document = null;
      // No download is needed only if the cached manifest exists, parses, has a non-empty
      // BuildVersion, and that version equals the remote one.
      if (manifestFile.exists()) {
         try {
            FileInputStream input = new FileInputStream(manifestFile.getPath());
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(new InputSource(input));
            NodeList versionNodes = document.getDocumentElement().getElementsByTagName("BuildVersion");
            String localVersion;
            if (versionNodes != null && versionNodes.getLength() > 0) {
               localVersion = versionNodes.item(0).getTextContent();
            } else {
               localVersion = "";
            }

            if (!localVersion.isEmpty()) {
               // The remote version is cut from the raw text: from the start of the opening tag up
               // to the closing tag, then the opening tag is removed. Example:
               // <BuildVersion>42</BuildVersion> gives the substring <BuildVersion>42, and the
               // replace leaves 42 to compare with the local text.
               StringBuilder builder = fetchManifest();
               int versionStart = builder.indexOf("<BuildVersion>");
               int versionEnd = builder.indexOf("</BuildVersion>");
               if (localVersion.equals(builder.substring(versionStart, versionEnd).replace("<BuildVersion>", ""))) {
                  downloadRequired = 0;
               } else {
                  manifestFile.delete();
                  // The file list must come from the new manifest, not the cached one.
                  document = null;
                  downloadRequired = 1;
               }
            } else {
               document = null;
               downloadRequired = 1;
            }
         } catch (FileNotFoundException ex) {
            // For example, a file removed between exists() and opening it counts as needing a
            // download.
            downloadRequired = 1;
         } catch (ParserConfigurationException | IOException | SAXException ex) {
            ErrorLogger.logApplicationError("Error while reading eFormRenderResources. " + ex.getMessage());
            return AppException.from(ex);
         }
      } else {
         downloadRequired = 1;
      }

      if (downloadRequired != 0) {
         StringBuilder manifest;
         try {
            // Fetched again here, so a version mismatch fetches the manifest twice.
            manifest = fetchManifest();
         } catch (IOException ex) {
            ErrorLogger.logApplicationError("Error while saving eFormRenderResources." + ex.getMessage());
            return AppException.from(ex);
         }

         String sharedDirPath = this.sharedResourcesDir;
         File sharedDir = new File(sharedDirPath);
         // Shared resources are wiped first, so files no longer listed do not remain; resourcesDir
         // is not cleared and keeps old files.
         AppUtils.deleteRecursively(sharedDir);
         if (!sharedDir.exists()) {
            sharedDir.mkdirs();
         }

         String resourcesDirPath = this.resourcesDir;
         File dir = new File(resourcesDirPath);
         if (!dir.exists()) {
            dir.mkdir();
         }

         // The file list is parsed from the freshly fetched manifest text, encoded as UTF-8 for
         // the parser.
         if (document == null) {
            try {
               ByteArrayInputStream input = new ByteArrayInputStream(manifest.toString().getBytes(StandardCharsets.UTF_8));
               DocumentBuilder documentBuilder = factory.newDocumentBuilder();
               document = documentBuilder.parse(new InputSource(input));
            } catch (ParserConfigurationException | IOException | SAXException ex) {
               ErrorLogger.logApplicationError("Error while reading eFormRenderResources. " + ex.getMessage());
               return AppException.from(ex);
            }
         }

         // Only the first Files element is read; each File child holds one path, with backslashes
         // turned into forward slashes.
         NodeList filesNodes = document.getDocumentElement().getElementsByTagName("Files");
         if (filesNodes != null && filesNodes.getLength() > 0) {
            NodeList fileNodes = ((Element)filesNodes.item(0)).getElementsByTagName("File");

            for(int index = 0; index < fileNodes.getLength(); ++index) {
               String path = fileNodes.item(index).getFirstChild().getNodeValue().replace("\\", "/");
               if (!path.endsWith("favicon.ico.png")) {
                  String baseUrl = this.applicationBaseUrl;
                  String fileUrl = ErrorReporter.concat(new StringBuilder(), baseUrl, path);
                  // folder is the text before the last match found by lastIndexOf, or empty when
                  // there is none.
                  String folder = path.lastIndexOf(47) >= 0 ? path.substring(0, path.lastIndexOf(47)) : "";
                  if (!path.startsWith("/")) {
                     folder = ErrorReporter.concat("/", folder);
                  }

                  // A path containing SharedResources anywhere is placed under the shared root
                  // and, below, fetched from the host root.
                  File baseDir = path.contains("SharedResources") ? sharedDir : dir;
                  File targetDir;
                  if (!folder.equals("")) {
                     if (path.contains("SharedResources")) {
                        targetDir = new File(WorkflowUtils.concat2(sharedDirPath, folder));
                     } else {
                        targetDir = new File(WorkflowUtils.concat2(resourcesDirPath, folder));
                     }

                     try {
                        // The resolved folder must stay inside its root; a path whose .. segments
                        // climb out ends the whole task with an AppException instead of skipping
                        // the entry.
                        if (!isWithin(baseDir, targetDir)) {
                           return AppException.from(new IOException("Resource path is outside the resource folder: " + path));
                        }
                     } catch (IOException ex) {
                        return AppException.from(ex);
                     }

                     if (!targetDir.exists()) {
                        targetDir.mkdirs();
                     }
                  } else {
                     // With an empty folder the file goes directly into resourcesDir.
                     targetDir = dir;
                  }

                  // Shared resources are served from the host root rather than the application builder path.
                  if (path.contains("SharedResources")) {
                     fileUrl = baseUrl.replace("/applicationbuilder", "") + path;
                  }

                  // The name is everything after the last match, or the whole path when
                  // lastIndexOf returns -1, since -1 + 1 is 0.
                  String fileName = path.substring(path.lastIndexOf(47) + 1);

                  try {
                     // The final file is checked too, so a name that resolves outside the root is
                     // rejected even when its folder passed.
                     if (!isWithin(baseDir, new File(targetDir, fileName))) {
                        return AppException.from(new IOException("Resource path is outside the resource folder: " + path));
                     }
                  } catch (IOException ex) {
                     return AppException.from(ex);
                  }

                  try {
                     // downloadFile swallows write failures, so only connection and read errors
                     // reach this catch; any URL containing woff, such as a .woff2 font, is
                     // skipped on failure.
                     downloadFile(fileUrl, targetDir, fileName);
                  } catch (Exception ex) {
                     // Font files are optional; any other failure aborts the download.
                     if (!fileUrl.contains("woff")) {
                        return AppException.from(ex);
                     }
                  }
               }
            }
         }

         // Saved only after the loop finishes, so a run that returns early leaves no cached
         // manifest with a usable BuildVersion, and the next run downloads again.
         try {
            FileWriter writer = new FileWriter(manifestFile, false);
            writer.write(manifest.toString());
            writer.close();
         } catch (IOException ex) {
            ErrorLogger.logApplicationError("Error while saving eFormRenderResources." + ex.getMessage());
            return AppException.from(ex);
         }
      } else {
         // The up-to-date case is logged through the error logger and still returns Boolean.TRUE.
         ErrorLogger.logApplicationError("eFormRenderResources is latest. Download is not required.");
      }

      return Boolean.TRUE;
   }

   @Override
   public final String checkAvailability() throws OfflineException {
      String message;
      try {
         if (ApiSession.getInstance().isEnabled()) {
            throw new OfflineException();
         }

         message = null;
      } catch (AuthException ex) {
         return ex.getMessage();
      }

      return message;
   }

   @Override
   public final void handleError(Exception error, String message) {
      if (this.callback != null) {
         if (error instanceof OfflineException) {
            this.callback.onSuccess(ObjectUtil.requireOrDefault((Object)null));
         } else if (error != null) {
            this.callback.onFailure(AppException.from(error));
         } else {
            ErrorHandler.handleMessage(message, this.callback);
         }
      } else {
         ErrorLogger.logApplicationError(message);
      }

   }

   /**
    * Compares canonical paths, which resolve .. segments and symbolic links, so target counts as
    * inside only when equal to base or below it. The separator is added before the prefix test:
    * with base /data/res, /data/res2/a starts with /data/res but not /data/res/, so it is
    * rejected.
    */
   private static boolean isWithin(File base, File target) throws IOException {
      String basePath = base.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
   }

   /**
    * Reads the whole manifest with the default charset and joins the lines with no separator, so
    * the returned and later saved text has its line breaks removed; the stream is closed even when
    * reading fails.
    */
   public final StringBuilder fetchManifest() throws IOException {
      StringBuilder builder = new StringBuilder();
      URL url = new URL(this.manifestUrl);
      URLConnection connection = url.openConnection();
      BufferedInputStream stream = null;

      try {
         InputStream inputStream = connection.getInputStream();
         stream = new BufferedInputStream(inputStream);
         InputStreamReader streamReader = new InputStreamReader(stream);
         BufferedReader reader = new BufferedReader(streamReader);

         while(true) {
            String line = reader.readLine();
            if (line == null) {
               break;
            }

            builder.append(line);
         }
      } finally {
         if (stream != null) {
            stream.close();
         }

      }

      return builder;
   }
}
