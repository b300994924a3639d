/*
 * Data-source type carrying exactly LiveApi's calls and adding none.
 */
package unnamed;

import com.galnetra.magic.liveModule.data.LiveApi;

public interface LiveDataSource extends LiveApi {
}
