/*
 * Flutter host activity that, once created, registers the generated plugins and then four
 * hand-written plugins, each through its own registrar key.
 */
package com.evredex.paopao.accelerator

import android.os.Bundle

import com.evredex.paopao.accelerator.paopao_decode_plugin.PaopaoDecodePlugin

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

import garnozo.PaopaoAcceleratorPlugin
import garnozo.PaopaoPingPlugin

import veldefen.PaopaoPayPlugin

class MainActivity: FlutterActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The parent must finish creating the Flutter view and engine before any registrar is
    // requested.
    super.onCreate(savedInstanceState)

    //所有 flutter 侧使用插件的地方需要把对应的插件注册进来
    //如果有自行添加的插件，使用 PluginRegistry 注册
    GeneratedPluginRegistrant.registerWith(this)
    // Each registrarFor key must be unique within this activity, so every plugin gets a key of its
    // own.
    PaopaoPayPlugin.registerWith(this.registrarFor("veldefen"))
    PaopaoAcceleratorPlugin.registerWith(registrarFor("garnozo"))
    PaopaoPingPlugin.registerWith(registrarFor("paopao_ping_plugin"))
    PaopaoDecodePlugin.registerWith(registrarFor("paopao_decode_plugin"))
  }
}
