package com.dortevik.call

import com.dortevik.callmanager.CallListener

/***
 * OomaCallWrapper uses for real call and a callListener listen the events of method calls triggered by this object.
 * @param callInfo - call object.
 * @param externalCallListener This param of CallListener is used to receive callback about method execution status triggered by OomaCall object.
 */
class OomaCallWrapper(val callInfo: CallInfo, val externalCallListener: CallListener) : OomaCall()
