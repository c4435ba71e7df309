/*
 * Subclasses FileProvider and adds nothing, so it keeps FileProvider's behaviour.
 */
package cn.peldarel.hellouncle;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
