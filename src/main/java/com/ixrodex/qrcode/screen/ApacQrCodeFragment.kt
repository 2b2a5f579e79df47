/*
 * A fragment that scans QR codes with the camera and opens a scanned web address in the in-app
 * browser. The camera runs from onStart to onStop. onScanQRCodeSuccess accepts at most one result
 * every five seconds, and scanning restarts after each result whether it was used or dropped. Only
 * addresses on AppConfig.API_HOST get the user's email appended.
 */
package com.ixrodex.qrcode.screen

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.ixrodex.R
import com.ixrodex.browser.BrowserActivity
import com.ixrodex.utils.GlobalHelper
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.isUrl
import com.ixrodex.AppConfig

class ApacQrCodeFragment : BasicFragment(),QRCodeView.Delegate{

    private lateinit var zXingView:ZXingView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.apac_game_qrcpde_fragment,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        zXingView=requireView().findViewById(R.id.zxingview)
        zXingView.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        startScan()
    }

    /** The camera needs CAMERA granted: without it the user is asked, and the scan starts on the grant. */
    private fun startScan() {
        // Without CAMERA the method only asks for it, and onRequestPermissionsResult calls back
        // here once it is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
            return
        }
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked and requestCode is ignored; on denial the camera stays
        // off until the next onStart asks again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScan()
    }

    override fun onStop() {
        // Stopping here pairs with startScan in onStart, so every return to the screen reopens the
        // camera.
        zXingView.stopCamera();
        super.onStop()
    }


    override fun onDestroy() {
        zXingView.onDestroy();
        super.onDestroy()

    }

    /**
     * 扫描成功
     * */
    var lasTime:Long=0L
    val scanTimeLimit=5*1000 //5秒扫描一次
    override fun onScanQRCodeSuccess(result: String?) {
        val user=GlobalHelper.user

        val useremail=user?.useremail ?:""

        val time=System.currentTimeMillis()-lasTime
        // A result within 5000 ms of the last accepted one is dropped. For example, with an accept
        // at t=1000, a scan at t=4000 gives 3000 < 5000 and is ignored. lasTime starts at 0, so
        // the first scan always passes.
        if(time < scanTimeLimit){
            zXingView.startSpot()
            return
        }

        // The clock moves only for results that pass the throttle, even if they later turn out not
        // to be URLs.
        lasTime=System.currentTimeMillis()

        result?.let {
            result.takeIf { it.isUrl }?.also {
                // The user's email goes only to the app's own server; another site gets the link as scanned.
                val url=if (Uri.parse(it).host == AppConfig.API_HOST) "${it}/${useremail}" else it
                // The scanner pops itself before the browser opens, so going back skips it.
                pop()
                BrowserActivity.start(requireContext(), url, "Play Now")
            }
        }
        zXingView.startSpot()
    }

    /**
     * 环境亮度
     * */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        zXingView.scanBoxView.tipText
    }

    /**
     * 照相机打开错误
     * */
    override fun onScanQRCodeOpenCameraError() {
        Log.e("qr code","打开相机出错")
    }

}
