/*
 * Gives TRSImage the shared DAO behaviour of TRSBaseDao without adding any queries.
 */
package com.calbedor.library.database.dao;

import com.calbedor.library.type.TRSImage;

public class TRSImageDao extends TRSBaseDao<TRSImage> {

}
