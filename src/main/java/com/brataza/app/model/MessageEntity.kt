/*
 * Message record with integer and text fields that implements Serializable, so Java serialization
 * can write it.
 */
package com.brataza.app.model

import java.io.Serializable

class MessageEntity : Serializable {

    var msg_id:Int = 0
    var msg_title:String = ""
    var msg_content:String = ""
    var msg_type:Int = 0
    var msg_status:Int = 0
    var msg_create_at:Int = 0
    var user_id:Int = 0
    var count: Int =0
}
